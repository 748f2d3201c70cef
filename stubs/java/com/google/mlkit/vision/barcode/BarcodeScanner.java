/*
 * Stand-in for ML Kit's barcode scanning (Google's on-device detector, not served): ZXing decodes
 * each image on the scanner's own thread, for the formats the options name only, and the task
 * gives every barcode found (none: an empty list).
 */
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ZXing decodes the images instead of ML Kit's own detector, so results can differ on the same
 * frames, and only three formats are recognized.
 */
public class BarcodeScanner {
    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(Map.of(
            BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX,
            BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417,
            BarcodeFormat.ITF, Barcode.FORMAT_ITF));

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> format : FORMATS.entrySet()) {
            if ((options.formats & format.getValue()) != 0) {
                formats.add(format.getKey());
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, true);
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(executor, () -> {
            List<Barcode> barcodes = new ArrayList<>();
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image.toLuminanceSource()));
                for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                    // Each Barcode here carries only format and text, without the bounding box and
                    // corner points that ML Kit's gives.
                    barcodes.add(new Barcode(FORMATS.get(result.getBarcodeFormat()), result.getText()));
                }
            } catch (NotFoundException e) {
                // no barcode of these formats in the image
            }
            return barcodes;
        });
    }

    public void close() {
        executor.shutdown();
    }
}
