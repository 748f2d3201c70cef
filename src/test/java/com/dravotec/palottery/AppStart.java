package com.dravotec.palottery;

import com.teldefen.mdinativeshelllib.Shell;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The README's start command: the app under Robolectric, its Android host here, against the
 * stand-in servers. Left out of the test run; run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The dynamic config the gateway points the app at: the bundled one, published.
        try (InputStream config = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config)) {
            Shell.server.configHost.publish("lottery/config.xml", config.readAllBytes());
        }
        Shell shell = new Shell();
        NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
        Shell.await(() -> !model.isConfigUpdating());
        String url = shell.loadedUrl();
        shell.show(url);

        System.out.println("Application:   " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity:      " + shell.activity.getClass().getName());
        System.out.println("URL loaded:    " + url);
        System.out.println("Login state:   " + model.getState());
        System.out.println("Config source: " + model.getEnvironmentInfo().get("Config URI was retrieved from")
                + " (" + model.getEnvironmentInfo().get("Dynamic Config Status") + ")");
        System.out.println("Push token:    " + model.getPushToken());
    }
}
