/*
 * Stateless marker event whose constructor writes a debug log line on each creation.
 */
package com.dravotec.mobilecasino.net.models;

import android.util.Log;

public class LoadMainPage {

    public LoadMainPage() {
        Log.d("debug", " called inside LoadMainPage");
    }
}
