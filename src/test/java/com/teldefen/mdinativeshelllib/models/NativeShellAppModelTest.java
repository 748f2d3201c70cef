/*
 * Robolectric tests of the shared app model. They check the settings the bundled config gives, and
 * they drive dynamic config updates: a test publishes a copy of that config on the local test
 * server's config host, then calls updateResources with its URL. The model keeps its state from
 * one test to the next, so each test that updates first waits for the update that began at
 * start-up to end. The @After hook resets the staging path on the server after every test.
 */
package com.teldefen.mdinativeshelllib.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.palottery.R;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdinativeshelllib.Shell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeShellAppModelTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts the app anew
     * through its own Shell.
     */
    private final Shell shell = new Shell();
    private final NativeShellAppModel model = NativeShellAppModel.getSharedInstance();

    @Test
    public void theBundledConfigSetsTheSiteAndItsSettings() {
        assertEquals("http://127.0.0.1:18080/", LinksDatabase.WEB_SITE_DOMEN);
        assertEquals("ops", Constants.BuildConfigVar.USER_NAME);
        assertEquals(3600 * 1000L, Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS);
        // The brackets come from the collection's toString; one URL inside them means the config
        // gives exactly one game base URL.
        assertEquals("[http://127.0.0.1:18080/play/real/]", model._gameBaseUrls.toString());
        assertEquals("loggedOut", model.getState());
        assertEquals(3000, model.getSplashScreenTimout());
        // The append string begins with a space so it can go straight after the system user agent,
        // as the next line checks.
        assertEquals(" LotteryShell com.dravotec.palottery v1.0 Mdi Native Shell Android", model.getCustomUserAgentAppendString());
        assertTrue(model.getUserAgentString().endsWith(" LotteryShell com.dravotec.palottery v1.0 Mdi Native Shell Android"));
    }

    @After
    public void withdrawTheStagingConfig() {
        // Runs after every test, so a staging config one test published cannot reach the next
        // test's updates.
        Shell.server.configHost.publish("staging/config.xml", null);
    }

    @Test
    public void withoutAUserAgentPrefixASpaceSetsTheAppNameApart() throws Exception {
        String bundled;
        // Starts from the config in the app's raw resources, so the only difference is the removed
        // prefix element.
        try (InputStream in = shell.activity.getResources().openRawResource(R.raw.config)) {
            bundled = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Shell.server.configHost.publish("staging/config.xml",
                bundled.replace("<prefix>LotteryShell</prefix>", "").getBytes(StandardCharsets.UTF_8));
        // Waits until the model is not updating and the status has left Idle, so the call below
        // starts its own update and does not meet the start-up one.
        Shell.await(() -> !model.isConfigUpdating() && !"Idle".equals(model.getEnvironmentInfo().get("Dynamic Config Status")));
        // The current data's domain tags go along with the new URL.
        model.updateResources("http://127.0.0.1:18080/config/staging/config.xml", model.getData().tags("domain"));
        // The staged config is in use once the loaded data has no prefix under customUserAgent.
        Shell.await(() -> model.getData().child("customUserAgent").text("prefix") == null);
        // With no prefix only the leading space is left before the package name.
        assertEquals(" com.dravotec.palottery v1.0 Mdi Native Shell Android", model.getCustomUserAgentAppendString());
    }

    @Test
    public void aConfigThatCannotBeCopiedIntoPlaceIsAFailedUpdateAndLeavesNoPartOfIt() throws Exception {
        try (InputStream in = shell.activity.getResources().openRawResource(R.raw.config)) {
            Shell.server.configHost.publish("staging/config.xml", in.readAllBytes());
        }
        // Same wait as above, so the failed copy belongs to the update this test starts.
        Shell.await(() -> !model.isConfigUpdating() && !"Idle".equals(model.getEnvironmentInfo().get("Dynamic Config Status")));
        // A file stands where the config's folder goes, so copying the config there fails.
        File installed = new File(shell.activity.getFilesDir(), "mdiDynamicConfig");
        MdiUtils.deleteFolder(installed);
        assertTrue(installed.createNewFile());

        model.updateResources("http://127.0.0.1:18080/config/staging/config.xml", model.getData().tags("domain"));
        Shell.await(() -> !model.isConfigUpdating());
        // A failed update brings the status back to Idle with a failure note, not an error state.
        assertTrue(model.getEnvironmentInfo().get("Dynamic Config Status").startsWith("Idle (last update failed"));
        // The failure also removes the file put at the folder's path, so nothing is left at that
        // path.
        assertFalse(installed.exists());
    }

    @Test
    public void theEnvironmentsListTheirTitlesAndTheCurrentConfig() {
        Map<String, Object> enviros = model.getConfigEnviros();
        // Titles come in config order; index 0 means Local, the first entry, is the current
        // config.
        assertArrayEquals(new String[]{"Local", "Staging"}, (String[]) enviros.get("titles"));
        assertEquals(0, enviros.get("curConfigUrlIndex"));
    }

    @Test
    public void aManualConfigUrlIsUsedAtOnceAndNamedAsTheSource() throws Exception {
        // The update the start began (through the gateway) has ended.
        Shell.await(() -> !model.isConfigUpdating() && !"Idle".equals(model.getEnvironmentInfo().get("Dynamic Config Status")));
        // Passing a URL marks it as manually entered at once; the source line is read before the
        // update finishes.
        model.updateResources("http://127.0.0.1:18080/config/staging/config.xml", model.getData().tags("domain"));
        assertEquals("Manually Entered (All future auto updates are now disabled)",
                model.getEnvironmentInfo().get("Config URI was retrieved from"));
        Shell.await(() -> !model.isConfigUpdating());
        // After the update ends, the status names the staged file.
        assertTrue(model.getEnvironmentInfo().get("Dynamic Config Status").contains("staging/config.xml"));
    }
}
