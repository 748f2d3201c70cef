/*
 * Tests the dialogs in widgets. For PopUpDialog it checks the site clock and the time-spent text.
 * For TaxFragment and TaxIpActionFragment it checks the button's effect and that a fragment
 * without a message closes itself. For GeoCheckPopUpDialog it checks the switch to the timeout
 * page and what the button stops. Each dialog is shown in CasinoHost's activity under the tag
 * "dialog", and the main looper is idled so that its view exists before the test reads it.
 */
package com.dravotec.mobilecasino.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravotec.mobilecasino.CasinoHost;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.helpers.HelperSessionKeyObservable;
import com.dravotec.mobilecasino.helpers.HelperSessionObservable;
import com.dravotec.mobilecasino.net.models.LoadUrlEvent;
import com.dravotec.mobilecasino.services.TaxEventsSchedulerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CasinoDialogsTest {
    private static final long NOON_EST = 1705338000000L; // 2024-01-15 12:00:00 EST
    private final CasinoHost host = new CasinoHost();
    /**
     * Last URL received by onLoadUrl while this test is registered on the bus.
     */
    private String loaded;

    /**
     * Showing commits a fragment transaction that runs on the main looper, so idling it creates
     * the dialog's view.
     */
    private <T extends DialogFragment> T show(T dialog) {
        dialog.show(host.activity.getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void popUpShowsTheSiteClockAndTheTimeSpentInTheSessionWrappingAtADay() {
        // PopUpDialog keeps its clock in statics. Site time and local time are set to the same
        // moment, with the data marked as already loaded, so the dialog's clock reads the site's
        // noon.
        PopUpDialog.mClientTime = NOON_EST;
        PopUpDialog.mLocalTime = System.currentTimeMillis();
        PopUpDialog.isAlreadyLoadData = true;
        PopUpDialog popUp = new PopUpDialog();
        HelperSessionObservable sessionTime = new HelperSessionObservable();
        sessionTime.addObserver(popUp);
        // A failed fetch, then one that brings the start time with the code.
        sessionTime.setmResponseCode(1);
        sessionTime.notifyObservers();
        // The start is 3,800,000 ms before the site clock, which is 1 h 3 min 20 s and is shown as
        // 01:03:20.
        sessionTime.setmStartSessionTime(NOON_EST - 3_800_000);
        sessionTime.setmResponseCode(0);
        sessionTime.notifyObservers();
        HelperSessionKeyObservable sessionKey = new HelperSessionKeyObservable();
        sessionKey.setSessionKey("session");
        // The key observable notifies the pop-up as well, after the pop-up has been added as its
        // observer.
        sessionKey.addObserver(popUp);
        sessionKey.notifyObservers();

        show(popUp);
        assertEquals("Current time: 01/15/2024 12:00 EST", text(popUp, R.id.dialog_current_date));
        assertEquals("Time spent in this session: 01:03:20", text(popUp, R.id.dialog_time_spend));
        // 90,061,000 ms is 25 h 1 min 1 s. The hours wrap at a day, so 01:01:01 is shown.
        popUp.setStartSessionTime(NOON_EST - 90_061_000);
        popUp.updateSpentTime();
        assertEquals("Time spent in this session: 01:01:01", text(popUp, R.id.dialog_time_spend));
        // A start after the site clock gives a negative time, which is shown as the not-logged-in
        // text.
        popUp.setStartSessionTime(NOON_EST + 60_000);
        popUp.updateSpentTime();
        assertEquals("Time spent in this session: you are not currently logged in", text(popUp, R.id.dialog_time_spend));
    }

    @Test
    public void taxDialogButtonOpensItsUrlAndStopsTaxPollingAndOneWithoutAMessageClosesItself() throws Exception {
        host.logIn("nina");
        // Polling is started so that the button's cancelling of the tax alarm can be seen.
        TaxEventsSchedulerService.startTaxService(host.activity, host.sessionKey);
        Bundle args = new Bundle();
        args.putString(TaxFragment.TAX_FRAGMENT_MESSAGE, "Your tax form is due.");
        args.putString(TaxFragment.TAX_FRAGMENT_BUTTON_TEXT, "Fill it in");
        args.putString(TaxFragment.TAX_FRAGMENT_URL, host.url + "account/tax-form/");
        TaxFragment tax = TaxFragment.newInstance();
        tax.setArguments(args);

        show(tax);
        assertEquals("Your tax form is due.", text(tax, R.id.tax_event_message));
        // The click posts a sticky LoadUrlEvent with the fragment's URL and cancels the tax
        // polling alarm.
        tax.getView().findViewById(R.id.tax_event_button).performClick();
        assertEquals(host.url + "account/tax-form/", EventBus.getDefault().getStickyEvent(LoadUrlEvent.class).getUrl());
        assertNull(host.alarm(TaxEventsSchedulerService.class.getName()));

        // Without a message, the tax fragment dismisses itself when shown, leaving no fragment
        // tagged "dialog". An IP-action fragment with empty arguments does the same.
        args.remove(TaxFragment.TAX_FRAGMENT_MESSAGE);
        TaxFragment withoutMessage = TaxFragment.newInstance();
        withoutMessage.setArguments(args);
        show(withoutMessage);
        assertNull(host.activity.getFragmentManager().findFragmentByTag("dialog"));
        TaxIpActionFragment ipActionWithoutMessage = TaxIpActionFragment.newInstance();
        ipActionWithoutMessage.setArguments(new Bundle());
        show(ipActionWithoutMessage);
        assertNull(host.activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Subscribe
    public void onLoadUrl(LoadUrlEvent event) {
        loaded = event.getUrl();
    }

    @Test
    public void geoCheckDialogShowsTheTimeoutPageAfter15SecondsAndItsButtonStopsTheCheck() {
        // Marks the scheduler as in a game so that the button has a game to end.
        GeoCheckScheduler.getInstance().setIsInGame(true);
        GeoCheckPopUpDialog geoDialog = show(new GeoCheckPopUpDialog());
        ShadowWebView page = shadowOf((WebView) geoDialog.getView().findViewById(R.id.dialog_web_view));
        assertEquals("file:///android_asset/geocheck.html", page.getLastLoadedUrl());
        // After 14 s of looper time the checking page is still shown; the 15th second swaps in the
        // timeout page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("file:///android_asset/geocheck.html", page.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("file:///android_asset/geocheck_timeout.html", page.getLastLoadedUrl());

        // The test is registered only around the click, so it captures just the button's
        // LoadUrlEvent.
        EventBus.getDefault().register(this);
        geoDialog.getView().findViewById(R.id.dialog_button).performClick();
        EventBus.getDefault().unregister(this);
        shadowOf(Looper.getMainLooper()).idle();
        // The button loads the main page built from the site address, ends the real game and
        // dismisses the dialog.
        assertEquals(Utils.buildMainPageUrl(host.activity, host.url), loaded);
        assertFalse(GeoCheckScheduler.getInstance().isInRealGame());
        assertNull(host.activity.getFragmentManager().findFragmentByTag("dialog"));
    }
}
