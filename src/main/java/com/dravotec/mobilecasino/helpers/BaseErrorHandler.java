/*
 * Package-private base that stops all periodic work in one call. It clears the in-game flag of the
 * geo-check and session-duration schedulers, stops each one's task, then cancels the tax service.
 */
package com.dravotec.mobilecasino.helpers;

import android.content.Context;

import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.services.TaxEventsSchedulerService;

class BaseErrorHandler {

    void stopAllTasks(Context context) {
        GeoCheckScheduler.getInstance().setIsInGame(false);
        GeoCheckScheduler.getInstance().stopTask(context);

        SessionDurationScheduler.getInstance().setmIsInGame(false);
        SessionDurationScheduler.getInstance().cancelTask(context);

        TaxEventsSchedulerService.cancelTaxService(context);
    }
}
