/*
 * Checks how the shell's web view client routes a navigation: eitcommand URLs go to the activity,
 * external https links ask before opening a browser, tel and mailto links open their apps, site
 * URLs load in the web view, real games wait on a geo check, and a sign-in page is answered with
 * stored credentials. It also covers back key handling in a game and on a lobby page, and the page
 * shown on a load error. navigate returns shouldOverrideUrlLoading's answer: true when the app
 * takes the navigation over, false when the web view loads the URL itself.
 */
package com.teldefen.mdinativeshelllib;

import static com.teldefen.mdinativeshelllib.Shell.await;
import static com.teldefen.mdinativeshelllib.Shell.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.dravotec.mobilecasino.CasinoHost;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.widgets.GeoCheckPopUpDialog;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebNavigationTest {
    private final Shell shell = new Shell();

    @Test
    public void aCommandUrlReachesTheActivity() {
        // A command URL is taken over and sets the model's state.
        assertTrue(shell.navigate("eitcommand://setState:loggedIn"));
        assertEquals("loggedIn", NativeShellAppModel.getSharedInstance().getState());
    }

    @Test
    public void anExternalRedirectAsksBeforeLeavingTheApp() {
        assertTrue(shell.navigate("https://help.example.org/responsible-gaming"));
        // Leaving the app first shows a confirmation dialog, and nothing is started until it is
        // confirmed.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("You are about to leave the app", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(shell.activity).getNextStartedActivity());

        // Confirming starts an ACTION_VIEW intent for the same URI.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.idle();
        Intent browser = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://help.example.org/responsible-gaming"), browser.getData());
    }

    @Test
    public void anExternalLinkThatNoAppOpensLeavesTheUserInTheApp() {
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device without a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = shell.loadedUrl();
        assertTrue(shell.navigate("https://help.example.org/responsible-gaming"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.idle();
        assertNull(shadowOf(shell.activity).getNextStartedActivity());
        // The failed start leaves the current page loaded.
        assertEquals(page, shell.loadedUrl());
    }

    @Test
    public void telAndMailtoLinksOpenTheDialerAndTheMailApp() {
        // Both kinds are taken over and open ACTION_VIEW with the link's URI, with no
        // confirmation.
        for (String link : new String[] {"tel:+18005550199", "mailto:help@example.org?subject=Ticket"}) {
            assertTrue(shell.navigate(link));
            Intent intent = shadowOf(shell.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(link), intent.getData());
        }
    }

    @Test
    public void anInAppUrlLoadsInTheWebView() {
        // A URL on the site's own host is not taken over, so the web view loads it.
        assertFalse(shell.navigate(server.url() + "lobby/promotions/"));
    }

    @Test
    public void aRealGameOpensOnceTheGeoCheckAllowsIt() throws Exception {
        // The login cookie and a location let the geo check pass.
        Shell.post(server.url() + "login/", "user=dave");
        Shell.deviceAt(40.44, -79.99);
        String game = server.url() + "play/real/blackjack/";

        // The geo-check dialog shows while the check runs; the game loads after it passes, and
        // then the dialog goes.
        assertTrue(shell.navigate(game));
        assertNotNull(shell.activity.getFragmentManager().findFragmentByTag(GeoCheckPopUpDialog.getTagValue()));
        await(() -> game.equals(shell.loadedUrl()));
        await(() -> shell.activity.getFragmentManager().findFragmentByTag(GeoCheckPopUpDialog.getTagValue()) == null);
    }

    @Test
    public void backInAGameStopsItsTimersAndBackOnALobbyUrlPageLoadsTheMainPage() throws Exception {
        Shell.post(server.url() + "login/", "user=erin");
        Shell.deviceAt(40.44, -79.99);
        String game = server.url() + "play/real/blackjack/";
        shell.navigate(game);
        await(() -> game.equals(shell.loadedUrl()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) shell.activity.getSystemService(Context.ALARM_SERVICE));
        // In a real game the geo-check trigger alarm is scheduled.
        assertNotNull(CasinoHost.alarm(alarms, "com.dravotec.palottery.GEO_CHECK_TRIGGER_ACTION"));

        // Back in a game cancels the geo and session alarms and clears both schedulers' in-game
        // flags.
        shell.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Shell.idle();
        assertNull(CasinoHost.alarm(alarms, "com.dravotec.palottery.GEO_CHECK_TRIGGER_ACTION"));
        assertNull(CasinoHost.alarm(alarms, "com.mobilecasino.SessionDurationScheduler.ACTION_SHOW_DIALOG"));
        assertNull(CasinoHost.alarm(alarms, "com.mobilecasino.SessionDurationScheduler.ACTION_UPDATE_SESSION_DURATION"));
        assertFalse(GeoCheckScheduler.getInstance().isInRealGame());
        assertFalse(SessionDurationScheduler.getInstance().isIsInGame());

        // A device reports the page's URL while it loads; Robolectric's reports the shell's hook once it finishes.
        shell.webView().loadUrl(server.url() + "lobby/?lobbyurl=" + game);
        // On a lobby page with a lobbyurl parameter both the key down and up are consumed, and the
        // main page is loaded.
        assertTrue(shell.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shell.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(Utils.buildMainPageUrl(shell.activity, null), shell.loadedUrl());
    }

    @Test
    public void aLoadErrorShowsTheConnectionErrorPage() {
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing lobby load is replaced by
        // the bundled connection-error asset.
        shell.activity.getWebViewController().onReceivedError(shell.webView(), -2, "net::ERR_NAME_NOT_RESOLVED", server.url() + "lobby/");
        assertEquals("file:///android_asset/connection-error.html", shell.loadedUrl());
    }

    @Test
    public void aSignInPageIsAnsweredWithTheStoredCredentialsAndTheSitesNextPageLoaded() throws Exception {
        // The shell takes the sign-in page over, signs in with the stored credentials, and loads
        // the site's next page once the LG_AP_SID cookie is set.
        assertTrue(shell.navigate(server.url() + "login/"));
        await(() -> (server.url() + "login/ready/").equals(shell.loadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("LG_AP_SID="));

        // Signed in, the sign-in page is the site's own again.
        shell.show(server.url() + "login/ready/");
        // Once signed in, the sign-in URL is left to the web view.
        assertFalse(shell.navigate(server.url() + "login/"));
    }
}
