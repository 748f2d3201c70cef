/*
 * Drives BarcodeProcessor directly with synthetic frames and records every WorkflowState the
 * shared WorkflowModel emits, in order. Each test feeds frames through detect, which polls until
 * its condition holds while pumping the main looper. Between frames the test advances
 * Robolectric's clock to cross, or stay under, the detection timeout. The processor is built for
 * each test with the camera marked live and is stopped afterwards.
 */
package com.lorsavia.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.lorsavia.barcodescanner.camera.WorkflowModel;
import com.lorsavia.barcodescanner.camera.WorkflowModel.WorkflowState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BarcodeProcessorTest {
    private final WorkflowModel model = new WorkflowModel();
    /**
     * Every state the model posts, in order. The tests compare whole sequences against this list.
     */
    private final List<WorkflowState> states = new ArrayList<>();
    private GraphicOverlay overlay;
    private BarcodeProcessor processor;

    @Before
    public void liveCamera() {
        overlay = new GraphicOverlay(RuntimeEnvironment.getApplication(), null);
        processor = new BarcodeProcessor(overlay, model);
        model.setCameraLive(true);
        // Registered in setup, before any frame, so the first recorded state comes from the first
        // processed frame.
        model.getWorkflowState().observeForever(states::add);
    }

    @After
    public void stop() {
        // Stops the processor once the test ends.
        processor.stop();
    }

    @Test
    public void aSingleCodeIsReportedOnlyOnceTheDetectionTimeoutHasPassedSinceItWasSeen() throws Exception {
        byte[] frame = Frames.frame(BarcodeFormat.DATA_MATRIX, "LOT-2041-77");
        // The same code is seen at 0 ms and again at 999 ms. Both frames yield only DETECTING, and
        // no list is published yet.
        detect(frame, () -> states.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        detect(frame, () -> states.size() == 2);
        assertNull(model.getDetectedBarcodeList().getValue());

        // One more millisecond brings the total to 1000 ms since the code was first seen. The
        // third frame then publishes it as DETECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        detect(frame, () -> model.getDetectedBarcodeList().getValue() != null);
        assertEquals(List.of("LOT-2041-77"), rawValues());
        assertEquals(List.of(WorkflowState.DETECTING, WorkflowState.DETECTING, WorkflowState.DETECTED), states);
    }

    @Test
    public void theCodeJustReportedGoesBackToDetectingWhileAnotherCodeIsReported() throws Exception {
        byte[] ticket = Frames.frame(BarcodeFormat.DATA_MATRIX, "LOT-2041-77");
        detect(ticket, () -> states.size() == 1);
        // After 1000 ms the second frame of the ticket reports it as DETECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        detect(ticket, () -> states.size() == 2);
        // A further frame of the code just reported gives DETECTING, not a second DETECTED.
        detect(ticket, () -> states.size() == 3);
        // The ITF code is reported with no clock advance, and the list it publishes holds it
        // alone.
        detect(Frames.frame(BarcodeFormat.ITF, "12345678901231"), () -> states.size() == 4);

        assertEquals(List.of("12345678901231"), rawValues());
        assertEquals(List.of(WorkflowState.DETECTING, WorkflowState.DETECTED, WorkflowState.DETECTING, WorkflowState.DETECTED), states);
    }

    @Test
    public void severalCodesInOneFrameAreReportedAtOnce() throws Exception {
        // Two codes in one frame give a single DETECTED holding both. There is no earlier
        // DETECTING and no wait for the timeout.
        detect(Frames.frame(BarcodeFormat.DATA_MATRIX, "LOT-2041-77", BarcodeFormat.ITF, "12345678901231"),
                () -> model.getDetectedBarcodeList().getValue() != null);

        assertEquals(List.of("12345678901231", "LOT-2041-77"), rawValues());
        assertEquals(List.of(WorkflowState.DETECTED), states);
    }

    /** Hands the frame to the processor and runs the main looper until done (20 s at most). */
    private void detect(byte[] frame, BooleanSupplier done) throws InterruptedException {
        // The byte array is wrapped as NV21 at rotation 0 and at the 640 x 480 size Frames draws.
        // These must match the array's layout.
        processor.process(InputImage.fromByteArray(frame, Frames.WIDTH, Frames.HEIGHT, 0, InputImage.IMAGE_FORMAT_NV21), () -> null, overlay);
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        // Polls in real time, sleeping 5 ms per pass. Each pass runs pending main-looper tasks so
        // results delivered through the looper reach the model and its observer.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs anything posted in the same pass as the result the condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rawValues() {
        // Sorted so the detector's order does not matter. This expects a published list and fails
        // on a null value.
        return model.getDetectedBarcodeList().getValue().stream().map(Barcode::getRawValue).sorted().collect(Collectors.toList());
    }
}
