/*
 * Robolectric tests of the SgiNativeShellCordovaPlugin as a page sees it. open starts the app,
 * sends cordova.js's gap_init prompt to get the bridge secret, and picks up the bridge object.
 * exec calls the bridge with the action doubling as callback id and returns what it queued at
 * once; poll reads answers that arrive later. The scanner tests set camera autofocus and
 * permission, run BarcodeScannerActivity by hand, and hand its result back to the shell activity.
 */
package org.apache.cordova.plugin;

import static com.teldefen.mdinativeshelllib.Shell.await;
import static com.teldefen.mdinativeshelllib.Shell.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.lorsavia.barcodescanner.BarcodeScannerActivity;
import com.lorsavia.barcodescanner.BarcodeScannerActivityTest;
import com.lorsavia.barcodescanner.Frames;
import com.teldefen.mdinativeshelllib.Shell;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SgiNativeShellCordovaPluginTest {
    private Shell shell;
    private ExposedJsApi bridge;
    private int secret;

    /** The app ends, so that tests run after these find no shell listening to the casino's events. */
    @After
    public void closeTheAppAndRegisterItAgain() {
        shell.controller.pause().stop().destroy();
        // Restores the gateway registration that the test without a registration clears with null.
        server.sgiGateway.registerApp("lottery-android", "lottery-shared-key");
    }

    @Test
    public void thePageGetsTheDeviceUdid() throws Exception {
        open();
        // S01 means success, callback not kept, status OK; the payload's leading s marks a string
        // in Cordova's encoding.
        assertEquals("S01 getDeviceUdid sa1b2c3d4e5f60718", exec("getDeviceUdid", "[]"));
    }

    @Test
    public void thePageGetsTheDeviceRegistrationAtTheGateway() throws Exception {
        open();
        // The gateway registration happens during start-up, so the test waits for it before
        // asking.
        await(() -> NativeShellAppModel.getSharedInstance().getSgiGatewayInfo() != null);
        // A JSON object payload carries no type letter; deviceRegId must have 36 characters of hex
        // digits and dashes.
        assertTrue(exec("getMobileGatewayInfo", "[]").matches("S01 getMobileGatewayInfo \\{\"deviceRegId\":\"[0-9a-f-]{36}\"}"));
    }

    @Test
    public void withoutARegistrationAtTheGatewayThePageGetsAnError() throws Exception {
        server.sgiGateway.registerApp("lottery-android", null);
        open();
        // Waits for the start-up lookup to settle on the local config, so the answer below comes
        // after the gateway gave nothing.
        await(() -> "Local (from current config xml)".equals(
                NativeShellAppModel.getSharedInstance().getEnvironmentInfo().get("Config URI was retrieved from")));
        // F09 means failure, callback not kept, and Cordova's ERROR status.
        assertEquals("F09 getMobileGatewayInfo sSGI Gateway info not found!", exec("getMobileGatewayInfo", "[]"));
    }

    @Test
    public void changePromotionStoresThePromotion() throws Exception {
        open();
        // A null answer means nothing was queued right away; the effect is checked on the activity
        // instead.
        assertNull(exec("changePromotion", "[\"spring-bonus\"]"));
        assertEquals("spring-bonus", shell.activity.promoString);
    }

    @Test
    public void anAppsFlyerEventIsLoggedWithItsRevenue() throws Exception {
        open();
        // The event arrives wrapped in a notifyNativeApp message, and its effect is checked
        // through the log.
        exec("postMessage", "[{\"p\":\"notifyNativeApp\",\"m\":\"appFlyerEvent\",\"d\":{\"eventName\":\"af_purchase\",\"eventRevenue\":4.5}}]");
        assertTrue(logged("event: af_purchase ").contains("af_revenue=4.5"));
    }

    @Test
    public void theCustomerIdIsSetAtAppsFlyer() throws Exception {
        open();
        exec("postMessage", "[{\"p\":\"notifyNativeApp\",\"m\":\"appsFlyerMessage\",\"d\":{\"messageName\":\"setCustomerUserId\",\"messageValue\":\"C-1001\"}}]");
        assertEquals("customer user id: C-1001", logged("customer user id: "));
    }

    @Test
    public void anUnknownActionIsInvalid() throws Exception {
        open();
        // F07 is Cordova's INVALID_ACTION status, given for an action the plug-in does not handle.
        assertEquals("F07 openWallet sInvalid action", exec("openWallet", "[]"));
    }

    @Test
    public void aScannedCodeComesBackToThePage() throws Exception {
        open();
        camera(true, true);
        // The scan answers later, so exec gives null and the result comes through poll.
        assertNull(exec("scanBarcode", "[]"));
        Intent started = shadowOf(shell.activity).getNextStartedActivityForResult().intent;
        BarcodeScannerActivity scanner = BarcodeScannerActivityTest.start(started);
        // The page asks for something else while the scanner shows.
        assertEquals("S01 getDeviceUdid sa1b2c3d4e5f60718", exec("getDeviceUdid", "[]"));
        // Shows the scanner a PDF_417 frame until the activity finishes.
        BarcodeScannerActivityTest.showUntil(scanner, Frames.frame(BarcodeFormat.PDF_417, "TICKET 42 PA 2024"), scanner::isFinishing);
        // Hands the scanner's result code and intent back to the activity that started it.
        shadowOf(shell.activity).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertEquals("S01 scanBarcode {\"result\":\"TICKET 42 PA 2024\",\"format\":\"PDF_417\"}", poll());
        assertEquals("event: Scanner Scanning_Success=Success", logged("event: Scanner Scanning_Success"));
    }

    @Test
    public void aCancelledScanGivesThePageAnEmptyResultAndOnlyThenCanTheNextScanStart() throws Exception {
        open();
        camera(true, true);
        exec("scanBarcode", "[]");
        Intent started = shadowOf(shell.activity).getNextStartedActivityForResult().intent;
        BarcodeScannerActivity scanner = BarcodeScannerActivityTest.start(started);
        // A second scan request while one is open starts nothing.
        exec("scanBarcode", "[]");
        assertNull(shadowOf(shell.activity).getNextStartedActivityForResult());
        // Back cancels the scanner.
        scanner.onBackPressed();
        shadowOf(shell.activity).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // A cancelled scan answers with empty result and format strings, not a failure.
        assertEquals("S01 scanBarcode {\"result\":\"\",\"format\":\"\"}", poll());
        exec("scanBarcode", "[]");
        // Once the result has arrived, a new scan can start.
        assertNotNull(shadowOf(shell.activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutAutofocusTheWarningComesFirstAndOnlyOkStartsTheScan() throws Exception {
        open();
        camera(false, true);
        exec("scanBarcode", "[]");
        // Cancelling the warning starts no scanner.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(shell.activity).getNextStartedActivityForResult());

        exec("scanBarcode", "[]");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BarcodeScannerActivity.class.getName(),
                shadowOf(shell.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void withoutCameraPermissionItIsAskedAndNoScannerStarts() throws Exception {
        open();
        camera(true, false);
        exec("scanBarcode", "[]");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(shell.activity).getLastRequestedPermission().requestedPermissions);
        // The system's permission screen is the only one started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(shell.activity).getNextStartedActivityForResult().intent.getAction());
        // No scanner follows the permission request.
        assertNull(shadowOf(shell.activity).getNextStartedActivityForResult());
    }

    /** The app started from its launcher; its page opens Cordova's bridge as cordova.js does, polling for answers. */
    private void open() {
        shell = new Shell();
        WebView webView = shell.webView();
        // The prompt's listener is not needed; only the string result is read.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://127.0.0.1:18080/welcome/", "", "gap_init:0", prompt);
        // The prompt's answer is the secret that every later bridge call has to pass.
        secret = Integer.parseInt(prompt.getStringResult());
        // _cordovaNative is the name Cordova's system web view gives the bridge object in the
        // page.
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** The page calls the plug-in (callback id: the action); its answer at once as Cordova sends it, or null. */
    private String exec(String action, String args) throws Exception {
        // The action is passed twice: once as the action and once as the callback id.
        return unpack(bridge.exec(secret, "SgiNativeShellCordovaPlugin", action, action, args));
    }

    /** The answer the page finds when it polls the bridge later. */
    private String poll() throws Exception {
        // false marks this as a plain poll, not one triggered by an online event.
        return unpack(bridge.retrieveJsMessages(secret, false));
    }

    /** One message without its length: [S|F], keepCallback, status, callback id, payload. */
    private static String unpack(String messages) {
        // Cuts at the first space, so "52 S01 ..." becomes "S01 ..."; null, meaning nothing was
        // queued, passes through.
        return messages == null ? null : messages.substring(messages.indexOf(' ') + 1);
    }

    private void camera(boolean autofocus, boolean permitted) {
        shadowOf(shell.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, autofocus);
        // Permission is only ever granted here, never revoked, so permitted false relies on it not
        // already being granted.
        if (permitted) shadowOf(shell.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Presses the button of the camera warning that shows. */
    private static void press(int button) {
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(button).performClick();
        // Runs the work the click posted before the test goes on.
        Shell.idle();
    }

    /** The last log message that starts with prefix. */
    private static String logged(String prefix) {
        // reduce keeps the later of each pair, so the result is the last matching message.
        return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
                .reduce((first, last) -> last).orElse(null);
    }
}
