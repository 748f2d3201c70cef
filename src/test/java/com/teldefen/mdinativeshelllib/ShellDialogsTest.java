/*
 * Checks the dialogs and page loads that the native shell activity makes for direct calls, alarms,
 * EventBus events and its JavaScript interface. The reconnect, pop-up, no-connection, error, tax
 * and IP-switch dialogs are fragments found by tag after idling the main looper, so pending
 * transactions have committed and a null lookup means the dialog is gone; the loading dialog is a
 * view added to the content root instead. Sticky events posted on the default EventBus reach the
 * activity, which subscribed during its start, and loadedUrl idles before reading, so a load
 * posted to the main thread has run. Session pop-ups are driven by firing the scheduler's alarms.
 */
package com.teldefen.mdinativeshelllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravotec.mobilecasino.CasinoHost;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.ReconnectDialog;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxIPSwitching;
import com.dravotec.mobilecasino.net.models.DismissPopUpEvent;
import com.dravotec.mobilecasino.net.models.GeoCheckSuccessEvent;
import com.dravotec.mobilecasino.net.models.LoadMainPage;
import com.dravotec.mobilecasino.net.models.LoadUrlEvent;
import com.dravotec.mobilecasino.widgets.ErrorDialog;
import com.dravotec.mobilecasino.widgets.GeoCheckPopUpDialog;
import com.dravotec.mobilecasino.widgets.NoConnectionDialog;
import com.dravotec.mobilecasino.widgets.PopUpDialog;
import com.dravotec.mobilecasino.widgets.TaxFragment;
import com.dravotec.mobilecasino.widgets.TaxIpActionFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShellDialogsTest {
    /**
     * Each test starts a fresh shell, so no dialog or sticky event carries over.
     */
    private final Shell shell = new Shell();
    private final NativeShellActivity activity = shell.activity;

    private DialogFragment dialog(String tag) {
        // Idling commits any fragment transaction a show or dismiss has posted.
        Shell.idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private String text(String tag, int id) {
        return ((TextView) dialog(tag).getView().findViewById(id)).getText().toString();
    }

    private void click(String tag, int id) {
        dialog(tag).getView().findViewById(id).performClick();
        Shell.idle();
    }

    @Test
    public void eachPopUpCallShowsItsDialogAndItsDismissClosesIt() {
        // An array lets the lambda record the click.
        boolean[] clicked = {false};
        activity.showReconnectDialog();
        // The listener given to showPopUp runs when the pop-up's button is clicked.
        activity.showPopUp(v -> clicked[0] = true, System.currentTimeMillis(), "session");
        assertNotNull(dialog(ReconnectDialog.getTagValue()));
        click(PopUpDialog.getTagValue(), R.id.dialog_button);
        assertTrue(clicked[0]);
        activity.dismissReconnectDialog();
        activity.dismissPopUp();
        assertNull(dialog(ReconnectDialog.getTagValue()));
        assertNull(dialog(PopUpDialog.getTagValue()));

        // Clears the active network first, so the device has no connection while the dialog shows.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.showNoConnectionDialog();
        assertNotNull(dialog(NoConnectionDialog.getTagValue()));
        activity.dismissNoConnectionDialog();
        assertNull(dialog(NoConnectionDialog.getTagValue()));

        // The loading dialog adds a view to the content root: two children while it shows, back to
        // one once dismissed.
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showLoadingDialog();
        Shell.idle();
        assertEquals(2, content.getChildCount());
        activity.dismissLoadingDialog();
        Shell.idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void theOpenSessionPopUpShowsTheSessionTimeThatArrivesWhileItShows() throws Exception {
        // A login cookie and a device location let the real game pass its geo check; await polls
        // because that check runs in the background.
        Shell.post(Shell.server.url() + "login/", "user=ivy");
        Shell.deviceAt(40.44, -79.99);
        String game = Shell.server.url() + "play/real/blackjack/";
        shell.navigate(game);
        Shell.await(() -> game.equals(shell.loadedUrl()));

        // The pop-up comes due before the session time is fetched; the fetch then answers.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // CasinoHost.alarm picks the scheduled alarm by its action; firing the show alarm before
        // any update leaves the pop-up with the not-logged-in text.
        alarms.fireAlarm(CasinoHost.alarm(alarms, "com.mobilecasino.SessionDurationScheduler.ACTION_SHOW_DIALOG"));
        assertEquals("Time spent in this session: you are not currently logged in", text(PopUpDialog.getTagValue(), R.id.dialog_time_spend));
        alarms.fireAlarm(CasinoHost.alarm(alarms, "com.mobilecasino.SessionDurationScheduler.ACTION_UPDATE_SESSION_DURATION"));
        // Each poll also advances the looper a second so the fetched session time reaches the
        // pop-up; the pattern accepts 00:00:00 to 00:00:09.
        Shell.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return text(PopUpDialog.getTagValue(), R.id.dialog_time_spend).matches("Time spent in this session: 00:00:0\\d");
        });
    }

    @Test
    public void anErrorShowsInADialogOrOnTheSitesPageItNames() {
        // The title fills dialog_title and the message fills dialog_current_date.
        activity.showErrorOnUIThread("Location services are off", "Turn them on to play.");
        assertEquals("Location services are off", text(ErrorDialog.getTagValue(), R.id.dialog_title));
        assertEquals("Turn them on to play.", text(ErrorDialog.getTagValue(), R.id.dialog_current_date));
        click(ErrorDialog.getTagValue(), R.id.dialog_button);
        assertNull(dialog(ErrorDialog.getTagValue()));

        // The error page URL given with code 104 is loaded in the web view.
        activity.showErrorOnWebSite(104, "http://127.0.0.1:18080/error/104/");
        assertEquals("http://127.0.0.1:18080/error/104/", shell.loadedUrl());
    }

    @Test
    public void loadEventsLoadTheirPagesAndDismissEventsCloseTheirDialogsOnce() {
        // A sticky post is delivered at once to the registered activity, which loads the event's
        // URL.
        EventBus.getDefault().postSticky(new LoadUrlEvent("http://127.0.0.1:18080/lobby/scratch/"));
        assertEquals("http://127.0.0.1:18080/lobby/scratch/", shell.loadedUrl());
        // A geo-check success event loads the page it carries.
        EventBus.getDefault().postSticky(new GeoCheckSuccessEvent("http://127.0.0.1:18080/play/real/poker/"));
        assertEquals("http://127.0.0.1:18080/play/real/poker/", shell.loadedUrl());

        // A geo-check with no user logged in posts LoadMainPage, DismissGeoDialogEvent and
        // DismissPopUpEvent.
        GeoCheckScheduler.getInstance().setCredential(null, null);
        // A pop-up is open so the geo-check's dismissal of it can be seen.
        activity.showPopUp(v -> { }, System.currentTimeMillis(), "session");
        activity.showGeoCheck();
        assertNull(dialog(GeoCheckPopUpDialog.getTagValue()));
        assertNull(dialog(PopUpDialog.getTagValue()));
        // buildMainPageUrl(activity, null) gives the main page that LoadMainPage loads.
        assertEquals(Utils.buildMainPageUrl(activity, null), shell.loadedUrl());
        // The handled sticky events are removed, so a later subscriber does not get them again.
        assertNull(EventBus.getDefault().getStickyEvent(LoadMainPage.class));
        assertNull(EventBus.getDefault().getStickyEvent(DismissPopUpEvent.class));
    }

    @Test
    public void aTaxEventShowsItsMessageAndItsButtonLoadsItsUrl() {
        // The event carries the message, the button's label and the URL the button opens.
        EventBus.getDefault().postSticky(new TaxEvent("Your tax form is due.", "Fill it in", "http://127.0.0.1:18080/tax/form/"));
        assertEquals("Your tax form is due.", text(TaxFragment.FRAGMENT_TAG, R.id.tax_event_message));
        assertEquals("Fill it in", text(TaxFragment.FRAGMENT_TAG, R.id.tax_event_button));

        // The button loads the tax URL and closes the tax fragment.
        click(TaxFragment.FRAGMENT_TAG, R.id.tax_event_button);
        assertEquals("http://127.0.0.1:18080/tax/form/", shell.loadedUrl());
        assertNull(dialog(TaxFragment.FRAGMENT_TAG));
    }

    @Test
    public void anIpSwitchShowsItsMessageAndOnlyATerminatedSessionLogsOut() {
        // Kept to show that a Geo action loads nothing.
        String lobby = shell.loadedUrl();
        EventBus.getDefault().postSticky(new TaxIPSwitching(TaxIPSwitching.SessionIPAction.Geo,
                "Your network changed.", true, "http://127.0.0.1:18080/logout/"));
        assertEquals("Your network changed.", text(TaxIpActionFragment.FRAGMENT_TAG, R.id.tax_ip_action_message));
        assertEquals(lobby, shell.loadedUrl());
        // Closes the first message before the second event comes.
        click(TaxIpActionFragment.FRAGMENT_TAG, R.id.tax_ip_action_button);

        // Only a Terminate action loads the logout URL.
        EventBus.getDefault().postSticky(new TaxIPSwitching(TaxIPSwitching.SessionIPAction.Terminate,
                "Your session was ended.", true, "http://127.0.0.1:18080/logout/"));
        assertEquals("Your session was ended.", text(TaxIpActionFragment.FRAGMENT_TAG, R.id.tax_ip_action_message));
        assertEquals("http://127.0.0.1:18080/logout/", shell.loadedUrl());
    }

    @Test
    public void backToLobbyShowsAnErrorWhoseGoBackLoadsTheMainPage() {
        // The page stays where it was until the error's button is clicked.
        EventBus.getDefault().postSticky(new BackToLobbyDialogEvent());
        assertEquals("An error occurred", text(ErrorDialog.getTagValue(), R.id.dialog_title));
        assertFalse(shell.loadedUrl().equals(Utils.buildMainPageUrl(activity, null)));

        click(ErrorDialog.getTagValue(), R.id.dialog_button);
        assertEquals(Utils.buildMainPageUrl(activity, null), shell.loadedUrl());
    }

    @Test
    public void goToLobbyFromThePageShowsNoConnectionAndLoadsTheMainPage() {
        // No active network, so goToLobby also shows the no-connection dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The shadow web view returns the object the shell registered under INTERFACE_NAME;
        // calling goToLobby on it stands for the page's own call.
        Object page = ((ShadowWebView) shadowOf(shell.webView())).getJavascriptInterface(NativeJavascriptInterface.INTERFACE_NAME);
        ((NativeJavascriptInterface) page).goToLobby();
        assertNotNull(dialog(NoConnectionDialog.getTagValue()));
        assertEquals(Utils.buildMainPageUrl(activity, null), shell.loadedUrl());
    }
}
