/*
 * Singleton that exposes the base class's shutdown under a public method, so code outside the
 * package can stop the schedulers and the tax service.
 */
package com.dravotec.mobilecasino.helpers;

import android.content.Context;

public class PeriodicRequestsHelper extends BaseErrorHandler {

    public static PeriodicRequestsHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void stopAllSchedullers(Context context) {
        super.stopAllTasks(context);
    }

    private static class SingletonHolder {
        private static final PeriodicRequestsHelper instance = new PeriodicRequestsHelper();
    }
}
