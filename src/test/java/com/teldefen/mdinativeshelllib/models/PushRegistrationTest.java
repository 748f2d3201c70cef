/*
 * Robolectric tests of push token registration at start-up. Each new Shell starts the app, which
 * registers the Firebase token with the test server's push registry and keeps the id it gets in
 * the model's preferences under PROPERTY_REG_ID. The tests check three cases: a second start uses
 * the kept id, a raised package versionCode makes the next start register again, and a
 * registration the registry refuses stores nothing.
 */
package com.teldefen.mdinativeshelllib.models;

import static com.teldefen.mdinativeshelllib.Shell.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.teldefen.mdinativeshelllib.Shell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private static String storedId() {
        // Returns the empty string when no id has been stored.
        return NativeShellAppModel.getSharedInstance().getPreferences().getString(NativeShellAppModel.PROPERTY_REG_ID, "");
    }

    private static String token() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /** A start either uses the kept id or takes the token to register it. */
    private static String pushTokenInUse() {
        return NativeShellAppModel.getSharedInstance().getPushToken();
    }

    @Test
    public void theTokenIsRegisteredOncePerAppVersionAndTheIdKept() {
        // The first start registers the token; the app is closed in full before the next start.
        new Shell().controller.pause().stop().destroy();
        String id = storedId();
        assertEquals(token(), server.pushRegistry.token(id));

        Shell again = new Shell();
        // At the same app version the start uses the kept id rather than the token.
        assertEquals(id, pushTokenInUse());
        again.controller.pause().stop().destroy();

        // The app is updated: its new version registers the token again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        new Shell();
        // After the version change the token is in use again, because the new version registered
        // it.
        assertEquals(token(), pushTokenInUse());
        // Registering again leaves the same id in the preferences.
        assertEquals(id, storedId());
    }

    @Test
    public void aHomePageCookieWithAnEmptyValueDoesNotStopTheRegistration() {
        // The home page's cookie has a name but an empty value.
        CookieManager.getInstance().setCookie("http://127.0.0.1:18080/lobby/", "promo=");
        new Shell();
        assertEquals(token(), server.pushRegistry.token(storedId()));
    }

    @Test
    public void aRefusedRegistrationIsReportedAndNothingStored() throws Exception {
        // The registry now wants a password the app does not send, so it refuses the registration;
        // the finally block restores the password for later tests.
        server.pushRegistry.requireBasicAuth("push", "another-password");
        try {
            new Shell(true, false);
            // The refusal shows only as an analytics event in the log, so the test waits for that
            // entry.
            Shell.await(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(log -> log.msg.equals("event: Push Push_Token_Registration_Failed=Failed")));
            assertEquals("", storedId());
        } finally {
            server.pushRegistry.requireBasicAuth("push", "push-password");
        }
    }
}
