/*
 * Runs BarcodeScannerActivity under Robolectric. A fake back camera is registered, the activity is
 * set up, its preview surface is reported created, and frames from Frames are pushed through the
 * camera's preview callback. The tests then read the activity's result and its model's states to
 * see which formats end the scan with a result and which keep it detecting. start and showUntil
 * are public static, so other scanner tests can reuse them.
 */
package com.lorsavia.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravotec.palottery.R;
import com.google.zxing.BarcodeFormat;
import com.lorsavia.barcodescanner.camera.WorkflowModel;
import com.lorsavia.barcodescanner.camera.WorkflowModel.WorkflowState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {
    @Test
    public void dataMatrixPdf417AndItfComeBackAsResultAndFormat() throws Exception {
        // Each pair is a ZXing BarcodeFormat name and its contents. The name is expected back
        // unchanged in the format extra.
        String[][] codes = {{"DATA_MATRIX", "LOT-2041-77"}, {"PDF_417", "TICKET 42 PA 2024"}, {"ITF", "12345678901231"}};
        for (String[] code : codes) {
            // A fresh activity for each format, since a successful scan finishes the one before.
            BarcodeScannerActivity scanner = start(null);
            byte[] frame = Frames.frame(BarcodeFormat.valueOf(code[0]), code[1]);
            showUntil(scanner, frame, scanner::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            Intent result = shadowOf(scanner).getResultIntent();
            assertEquals(code[1], result.getStringExtra("result"));
            assertEquals(code[0], result.getStringExtra("format"));
        }
    }

    @Test
    public void backFinishesCanceled() {
        BarcodeScannerActivity scanner = start(null);
        scanner.onBackPressed();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void qrCodeOrNoCodeKeepsDetecting() throws Exception {
        BarcodeScannerActivity scanner = start(null);
        // The activity's private workflowModel, read by reflection so its states can be observed
        // from the test.
        WorkflowModel model = ReflectionHelpers.getField(scanner, "workflowModel");
        List<WorkflowState> states = new ArrayList<>();
        model.getWorkflowState().observeForever(states::add);

        // A QR code, then a blank frame, are each shown until three more states arrive. All six
        // must be DETECTING.
        showUntil(scanner, Frames.frame(BarcodeFormat.QR_CODE, "https://example.org/ticket/42"), () -> states.size() >= 3);
        showUntil(scanner, Frames.frame(), () -> states.size() >= 6);

        assertFalse(scanner.isFinishing());
        assertTrue(states.stream().allMatch(state -> state == WorkflowState.DETECTING));
    }

    /** The scanner, started by the intent (null: the test's own) on a device with a back camera, its preview surface made. */
    public static BarcodeScannerActivity start(Intent intent) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Adds a back-facing camera at index 0, so the activity has one to open.
        ShadowCamera.addCameraInfo(0, back);
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not fire its callbacks itself, so surfaceCreated is sent to each
        // registered one, as a real surface would on becoming ready.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return scanner;
    }

    /** The camera delivers the frame ten times a second until done (20 s of real time at most). */
    public static void showUntil(Activity scanner, byte[] frame, BooleanSupplier done) throws InterruptedException {
        // Reads the activity's private camera field, so start must have run first.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Each pass delivers the frame once, sleeps 10 ms of real time, then advances looper
            // time by 100 ms.
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
