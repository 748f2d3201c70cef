package com.teldefen.mdimobilelib.views.splashscreen;

/**
 * Callback for code that needs to know when a MdiSplashScreen is done.
 */
public interface IMdiSplashScreenDelegate {

    /**
     * Called when the splash screen has finished displaying.  Subscribers should perform any
     * cleanup required.
     *
     * @param splashScreen The splash screen that has finished
     */
    public void didFinishDisplaying(MdiSplashScreen splashScreen);
}
