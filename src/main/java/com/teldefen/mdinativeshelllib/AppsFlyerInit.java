/*
 * Initializes the AppsFlyer SDK singleton with the given dev key and no conversion listener.
 */
package com.teldefen.mdinativeshelllib;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerInit {

    public AppsFlyerInit(Context context, String devKey) {
        AppsFlyerLib.getInstance().init(devKey, null, context);
    }
}
