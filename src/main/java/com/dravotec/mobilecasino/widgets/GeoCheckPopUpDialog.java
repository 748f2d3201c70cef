/*
 * Shows a web view while a geo check runs for a real-play launch. Creating the dialog starts the
 * check, and the bundled geolocation page loads once the activity exists. Each resume arms a timer
 * that swaps in a timeout page if the dialog is still open after the configured number of seconds.
 * Pressing OK or back stops the check and posts a main-page load event on the event bus. The
 * volatile isCanceled flag is shared between dismiss and the delayed timer, so the timer does
 * nothing once the dialog has been dismissed.
 */
package com.dravotec.mobilecasino.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.mobilecasino.net.models.LoadUrlEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class GeoCheckPopUpDialog extends BaseCasinoDialog {

    private WebView mInWebView;
    private volatile boolean isCanceled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseStyle();
        // The check is started in onCreate, so it is already running by the time the view and its
        // timeout timer exist.
        GeoCheckScheduler.getInstance().startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs the stop-and-navigate step once per press rather
                // than on both the down and the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    GeoCheckScheduler.getInstance().stop();
                    EventBus.getDefault().post(new LoadUrlEvent(Utils.buildMainPageUrl(getActivity(), null)));
                }

                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs after this.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view_pop_up_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews needs getView(), which is only set after onCreateView has returned, hence the
        // call here.
        initViews();
    }

    private void initViews() {
        View view = getView();
        if (view == null) {
            return;
        }

        Button okButton = view.findViewById(R.id.dialog_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back-key path, this builds the main-page URL with the site domain.
                EventBus.getDefault().post(new LoadUrlEvent(Utils.buildMainPageUrl(getActivity(), LinksDatabase.WEB_SITE_DOMEN)));
                pause();
            }
        });
        mInWebView = view.findViewById(R.id.dialog_web_view);
        mInWebView.loadUrl(TemplatePage.GEO_LOCATION.url);

    }

    /**
     * Dismissing first sets isCanceled before the schedulers are stopped, so a pending timeout
     * runnable will skip its page switch.
     */
    private void pause() {
        dismiss();
        GeoCheckScheduler.getInstance().stop();
        SessionDurationScheduler.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is reset on every resume, and each resume queues its own delayed runnable; all
        // of them read the same flag when they fire.
        isCanceled = false;
        // Show the timeout page if the geo check is still running after 15 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled) {
                    Log.d("debug", "GeoCheck took much more time as it use to. Show this page in DialogFragment");
                    show(TemplatePage.GEO_CHECK_TIME_OUT);
                }
            }
        }, TimeUnit.SECONDS.toMillis(Constants.BuildConfigVar.GEO_CHECK_TIMEOUT));
    }

    public void show(TemplatePage templatePage) {
        show(templatePage.url);
    }

    /**
     * Loads the page on the UI thread, so it can be called from any thread. It returns quietly
     * when the fragment is no longer attached to an activity.
     */
    public void show(final String url) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void dismiss() {
        // The flag is set even when the fragment is not attached, which still silences any pending
        // timeout runnable.
        isCanceled = true;
        // dismissAllowingStateLoss avoids the exception that a normal dismiss throws after the
        // activity has saved its state.
        if(getActivity() != null && isAdded())
            super.dismissAllowingStateLoss();
    }

    public static String getTagValue() {
        return "GEO_LOCATION_DIALOG";
    }

    public enum TemplatePage {
        GEO_LOCATION("file:///android_asset/geocheck.html"),
        GEO_CHECK_TIME_OUT("file:///android_asset/geocheck_timeout.html");
        private String url;
        private TemplatePage(String url) {
            this.url = url;
        }
    }
}
