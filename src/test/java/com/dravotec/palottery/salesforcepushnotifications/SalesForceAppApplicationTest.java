/*
 * Checks under Robolectric that starting the process creates SalesForceAppApplication. After
 * queued main-looper work has run, a newToken log entry must report a token as received, and a
 * client instance must be obtainable for the app.
 */
package com.dravotec.palottery.salesforcepushnotifications;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvetec.client.VelveTecClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SalesForceAppApplicationTest {
    @Test
    public void processStartGetsPushTokenAndInitialisesGeolocationClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SalesForceAppApplication);
        // Runs the tasks the application's start queued on the main looper, so the checks below
        // see what that work did.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("newToken").stream().anyMatch(l -> l.msg.equals("received: true")));
        assertNotNull(VelveTecClient.getInstance(app));
    }
}
