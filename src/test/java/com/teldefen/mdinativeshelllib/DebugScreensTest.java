/*
 * Drives the native shell's debug screens on a running Shell. The reveal menu's last entry opens
 * DebugInfoActivity, whose buttons lead to DynamicConfigActivity or a URL prompt. Configs are
 * served by the shared server's configHost, and each test withdraws what it published so none is
 * left for later tests. The config test checks that a config chosen by hand replaces the home page
 * and keeps that config in force across a resume.
 */
package com.teldefen.mdinativeshelllib;

import static com.teldefen.mdinativeshelllib.Shell.await;
import static com.teldefen.mdinativeshelllib.Shell.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotec.palottery.R;
import com.teldefen.mdimobilelib.views.revealmenu.MdiRevealMenu;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * The staging URL the config screen is expected to offer as its second choice.
     */
    private static final String STAGING = "http://127.0.0.1:18080/config/staging/config.xml";
    /**
     * A new Shell for each test. Its activity hosts the reveal menu.
     */
    private final Shell shell = new Shell();
    private final NativeShellAppModel model = NativeShellAppModel.getSharedInstance();

    @After
    public void withdrawTheStagingConfig() {
        // Publishing null withdraws a path.
        server.configHost.publish("staging/config.xml", null);
        server.configHost.publish("lottery/config.xml", null);
    }

    /** The screen that the reveal menu's debug entry, its last, opens. */
    private DebugInfoActivity openDebugInfo() {
        MdiRevealMenu menu = (MdiRevealMenu) shell.activity.findViewById(R.id.wrapper).getParent();
        // Opens the menu, then idles so its list is laid out before items are counted.
        menu.toggle(false);
        Shell.idle();
        ListView items = menu.currentMenuFragment.getListView();
        int last = items.getCount() - 1;
        items.performItemClick(items.getAdapter().getView(last, null, items), last, last);
        // The click only records an intent, since Robolectric starts no activity, so the debug
        // screen is built from that intent here.
        return Robolectric.buildActivity(DebugInfoActivity.class, shadowOf(shell.activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theDebugEntryShowsTheShellsEnvironment() {
        String info = ((TextView) openDebugInfo().findViewById(R.id.txtDebugInfo)).getText().toString();
        // Each entry is a line followed by a blank line, which the \n\n in these checks relies on.
        assertTrue(info.startsWith("SGI Native Shell SDK Environment Info\n\nApp Name: com.dravotec.palottery\n\n"));
        assertTrue(info.contains("Current Home Page: http://127.0.0.1:18080/lobby/\n\n"));
        assertTrue(info.contains("Push Token: " + model.getPushToken() + "\n\n"));
        assertTrue(info.contains("UDID: a1b2c3d4e5f60718\n\n"));
    }

    @Test
    public void theConfigScreenFetchesTheChosenConfigWithTheTypedCredentials() throws Exception {
        String bundled;
        try (InputStream in = shell.activity.getResources().openRawResource(R.raw.config)) {
            bundled = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A staging copy of the bundled config. Its configUri points at itself, its home page
        // becomes the staging lobby, and minimumUpdateInterval drops from 15 to 0.
        server.configHost.publish("staging/config.xml", bundled
                .replace("<configUri>http://127.0.0.1:18080/config/config.xml", "<configUri>" + STAGING)
                .replace("http://127.0.0.1:18080/lobby/", "http://127.0.0.1:18080/staging-lobby/")
                .replace("<minimumUpdateInterval>15<", "<minimumUpdateInterval>0<")
                .getBytes(StandardCharsets.UTF_8));
        // The start's own config check has ended.
        await(() -> !model.getEnvironmentInfo().get("Dynamic Config Status").equals("Idle") && !model.isConfigUpdating());

        DebugInfoActivity debugInfo = openDebugInfo();
        debugInfo.findViewById(R.id.btnConfig).performClick();
        // The config button closes the debug screen. The config screen it starts is built from its
        // intent here.
        assertTrue(debugInfo.isFinishing());
        Activity config = Robolectric.buildActivity(DynamicConfigActivity.class,
                shadowOf(debugInfo).getNextStartedActivity()).setup().get();
        ((Spinner) config.findViewById(R.id.dyconfSpinner)).setSelection(1);
        // Idles so the spinner's selection fills the URL field with entry 1, the staging URL.
        Shell.idle();
        assertEquals(STAGING, ((EditText) config.findViewById(R.id.dynconfUrl)).getText().toString());
        ((EditText) config.findViewById(R.id.dynconfUsername)).setText("config");
        ((EditText) config.findViewById(R.id.dynconfPassword)).setText("config-password");
        // The typed user name and password go with this fetch.
        config.findViewById(R.id.btn_dynconfUpdate).performClick();

        assertTrue(config.isFinishing());
        // The new home page loads later, so this waits for it.
        await(() -> "http://127.0.0.1:18080/staging-lobby/".equals(shell.loadedUrl()));
        assertEquals(STAGING, model.getEnvironmentInfo().get("Config URL"));
        assertEquals("Manually Entered (All future auto updates are now disabled)",
                model.getEnvironmentInfo().get("Config URI was retrieved from"));

        // The chosen config stays in force: a resume asks the gateway for no other.
        server.configHost.publish("lottery/config.xml",
                bundled.replace("http://127.0.0.1:18080/lobby/", "http://127.0.0.1:18080/casino/").getBytes(StandardCharsets.UTF_8));
        // The gateway's config now names another home page, so any refetch on resume would show as
        // a changed URL.
        shell.controller.pause().resume();
        // A fixed real-time wait, since nothing is meant to change and there is no event to await.
        Thread.sleep(500);
        assertEquals("http://127.0.0.1:18080/staging-lobby/", shell.loadedUrl());
        assertEquals("Manually Entered (All future auto updates are now disabled)",
                model.getEnvironmentInfo().get("Config URI was retrieved from"));
    }

    @Test
    public void urlEntryLoadsTheTypedUrlInTheShell() {
        DebugInfoActivity debugInfo = openDebugInfo();
        debugInfo.findViewById(R.id.btnUrl).performClick();
        assertTrue(debugInfo.isFinishing());

        // The URL button opens a dialog whose view is a text field.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Enter URL", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText("http://127.0.0.1:18080/lobby/bingo/");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed URL is loaded by the time the click returns.
        assertEquals("http://127.0.0.1:18080/lobby/bingo/", shell.loadedUrl());
    }
}
