package com.teldefen.mdinativeshelllib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.events.SplashOffEvent;
import com.teldefen.mdimobilelib.views.splashscreen.IMdiSplashScreenDelegate;
import com.teldefen.mdimobilelib.views.splashscreen.MdiSplashScreen;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's introduction screen, which NativeShellActivity starts: it closes once a page of the
 * site has finished loading (SplashOffEvent) or after the config's splash screen timeout, and tells
 * the shell activity that it is done.
 */
public class NativeShellSplashScreen extends MdiSplashScreen {
    private final Handler _timeout = new Handler(Looper.getMainLooper());
    private IMdiSplashScreenDelegate _delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _delegate = NativeShellActivity.getSharedInstance();
        EventBus.getDefault().register(this);
        _timeout.postDelayed(this::finish, NativeShellAppModel.getSharedInstance().getSplashScreenTimout());
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash_screen;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSplashOff(SplashOffEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        finish();
    }

    /**
     * However it closes (page loaded, timeout, back), the delegate hears once.
     */
    @Override
    public void finish() {
        if (!isFinishing()) {
            super.finish();
            if (_delegate != null) {
                _delegate.didFinishDisplaying(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        _timeout.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
