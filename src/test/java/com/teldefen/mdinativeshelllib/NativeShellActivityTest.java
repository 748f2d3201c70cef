/*
 * Starts the native shell activity under Robolectric against the local server's gateway and config
 * host. The tests check which page a first and a later start load, how a fetched config replaces
 * the home page and brings its images, where the config URI was taken from, and how the site's
 * auth cookie moves the app between logged in and logged out. Each default Shell resets the app
 * model, the event bus and the session scheduler, and the @After method withdraws published
 * configs and re-registers the app, so no test inherits another's state. Config tests publish
 * files first, then poll with await while background fetches run.
 */
package com.teldefen.mdinativeshelllib;

import static com.teldefen.mdinativeshelllib.Shell.await;
import static com.teldefen.mdinativeshelllib.Shell.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.dravotec.palottery.R;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeShellActivityTest {
    @Test
    public void firstStartShowsTheFirstPageAndLaterStartsTheHomePage() {
        Shell shell = new Shell();
        // A first start loads the welcome page, not the lobby home page.
        assertEquals("http://127.0.0.1:18080/welcome/", shell.loadedUrl());
        shell.show("http://127.0.0.1:18080/welcome/");
        // Finishing the welcome page makes the shell evaluate JavaScript in it that calls
        // cordova.exec.
        assertTrue(shadowOf(shell.webView()).getLastEvaluatedJavascript().contains("cordova.exec"));
        // Takes the first activity down through pause, stop and destroy, the lifecycle order the
        // controller expects.
        shell.controller.pause().stop().destroy();

        // Shell(false) keeps the model and event bus of the first start; the welcome page was
        // already shown, so this start loads the lobby.
        assertEquals("http://127.0.0.1:18080/lobby/", new Shell(false).loadedUrl());
    }

    @After
    public void withdrawPublishedConfigs() {
        // Publishing null withdraws a file, so the next test's start finds neither the
        // gateway-named nor the root config.
        server.configHost.publish("lottery/config.xml", null);
        server.configHost.publish("config.xml", null);
        // Restores the key that the refusing-gateway test cleared with null.
        server.sgiGateway.registerApp("lottery-android", "lottery-shared-key");
    }

    /** The bundled config with another home page and one image. */
    private static byte[] configWithHome(String homeUri) throws Exception {
        // Reads the bundled raw config from the app's resources.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config)) {
            // configWithHome(".../casino/") gives the bundled XML with casino as its home page and
            // an imagePath element naming logo.png just before the closing tag.
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1:18080/lobby/", homeUri)
                    .replace("</config>", "<imagePath>logo.png</imagePath></config>");
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void resumeFetchesTheConfigThatTheGatewayNamesWithItsImagesAndAppliesIt() throws Exception {
        // The gateway-named path lottery/config.xml gets a casino home page; the image goes under
        // images/android/mdpi, where the app fetches it from.
        server.configHost.publish("lottery/config.xml", configWithHome("http://127.0.0.1:18080/casino/"));
        server.configHost.publish("images/android/mdpi/logo.png", new byte[]{1, 2, 3});

        Shell shell = new Shell();
        // Polls because the config and image fetches run on background threads; the casino page
        // loads only once the config is applied.
        await(() -> "http://127.0.0.1:18080/casino/".equals(shell.loadedUrl()));
        NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
        assertEquals("SGI Gateway", model.getEnvironmentInfo().get("Config URI was retrieved from"));
        // The image named in the config is stored under mdiDynamicConfig in the app's files dir.
        assertTrue(new File(shell.activity.getFilesDir(), "mdiDynamicConfig/logo.png").exists());
        // Kept to show below that the resume makes no new attempt.
        String attempt = model.getEnvironmentInfo().get("Last Config Update Attempt");

        // Within the minimum update interval a resume fetches nothing.
        server.configHost.publish("lottery/config.xml", configWithHome("http://127.0.0.1:18080/poker/"));
        // The sleep gives any fetch started by the resume time to run, so a poker page or a new
        // attempt time would show up.
        shell.controller.pause().resume();
        Thread.sleep(300);
        assertEquals("http://127.0.0.1:18080/casino/", shell.loadedUrl());
        assertEquals(attempt, model.getEnvironmentInfo().get("Last Config Update Attempt"));
    }

    @Test
    public void aConfigThatMovesItsConfigHostReloadsTheHomePage() throws Exception {
        byte[] config = new String(configWithHome("http://127.0.0.1:18080/lobby/"), StandardCharsets.UTF_8)
                .replace("<configUri>http://127.0.0.1:18080/", "<configUri>http://localhost:18080/").getBytes(StandardCharsets.UTF_8);
        server.configHost.publish("lottery/config.xml", config);
        server.configHost.publish("images/android/mdpi/logo.png", new byte[]{1});

        // The first start shows the first page until the moved config comes.
        Shell shell = new Shell();
        // Waits until the moved config has come and the lobby home page is loaded.
        await(() -> "http://127.0.0.1:18080/lobby/".equals(shell.loadedUrl()));
    }

    @Test
    public void aRefusingGatewayLeavesTheAppOnTheLocalConfigUri() throws Exception {
        // With no key registered the gateway refuses the app, which falls back to the configUri of
        // its current config.
        server.sgiGateway.registerApp("lottery-android", null);
        // The root config.xml is the one that fallback URI reaches; its home page is bingo.
        server.configHost.publish("config.xml", configWithHome("http://127.0.0.1:18080/bingo/"));
        server.configHost.publish("images/android/mdpi/logo.png", new byte[]{1});

        Shell shell = new Shell();
        await(() -> "http://127.0.0.1:18080/bingo/".equals(shell.loadedUrl()));
        assertEquals("Local (from current config xml)",
                NativeShellAppModel.getSharedInstance().getEnvironmentInfo().get("Config URI was retrieved from"));
    }

    @Test
    public void theSitesAuthCookieLogsTheAppInAndItsRemovalLogsItOut() throws Exception {
        Shell shell = new Shell();
        NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
        String lobby = "http://127.0.0.1:18080/lobby/";

        // A cookie with a far-off expiry survives removeSessionCookies below, so the logout
        // depends on the login's session cookie alone.
        CookieManager.getInstance().setCookie(lobby, "theme=dark; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        // The login answer's Set-Cookie headers go into the CookieManager, as the web view would
        // keep them.
        Shell.post(server.url() + "login/", "user=carol");
        // Finishing a page load is when the shell reads the site's cookies and sets the app state.
        shell.show(lobby);
        assertEquals("loggedIn", model.getState());
        assertTrue(shell.activity.isUserLoggedIn());

        // The session's cookies go; Robolectric's cookie store can't expire them by Set-Cookie.
        CookieManager.getInstance().removeSessionCookies(null);
        // Loading the page again makes the shell find the auth cookie gone.
        shell.show(lobby);
        assertEquals("loggedOut", model.getState());
    }
}
