/*
 * Starts the splash activity from the intent the shell launched and checks when it closes: as soon
 * as a site page finishes loading, which also logs "native shell ready" under the PALotteryApp
 * tag, or after the config's timeout when no page loads.
 */
package com.teldefen.mdinativeshelllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Shell shell = new Shell();
    private final NativeShellSplashScreen splash =
            Robolectric.buildActivity(NativeShellSplashScreen.class, shell.splash).setup().get();

    private static boolean shellReady() {
        // Looks through the captured log lines for the ready message under that tag.
        return ShadowLog.getLogsForTag("PALotteryApp").stream().anyMatch(log -> log.msg.equals("native shell ready"));
    }

    @Test
    public void theSplashShowsUntilASitePageHasLoadedAndThenTheShellIsReady() {
        // Clearing the log first keeps earlier messages from counting.
        ShadowLog.clear();
        TextView content = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Lottery", content.getText().toString());
        assertFalse(splash.isFinishing());

        // A finished site page load closes the splash and logs the ready message.
        shell.show("http://127.0.0.1:18080/welcome/");
        assertTrue(splash.isFinishing());
        assertTrue(shellReady());
    }

    @Test
    public void theSplashClosesAfterTheConfigsTimeoutWhenNoPageLoads() {
        // Not finishing at 2.9 s but finishing by 3.1 s places the timeout between those two
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
    }
}
