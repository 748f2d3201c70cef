package com.teldefen.mdimobilelib.views.splashscreen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Simple class that is intended to be used for the app's introduction.  Subclasses need to override
 * getLayoutId() so that a valid layout is returned.
 *
 */

public abstract class MdiSplashScreen extends Activity {

    private static final String TAG = "MdiSplashScreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass supplies the layout. An invalid id makes setContentView throw during
        // onCreate.
        setContentView(getLayoutId());
    }

    /**
     * Subclasses should return the layout id that is to be displayed as the splash screen.
     *
     * @return The layout resource id
     */
    public abstract int getLayoutId();
}
