/*
 * Stand-in for ML Kit's input image (not served; see
 * com.google.mlkit.vision.barcode.BarcodeScanner): a camera preview frame, NV21 (or YV12: both
 * begin with the full luminance plane, all that the decoder reads), and how far it must be turned
 * clockwise to stand upright.
 */
package com.google.mlkit.vision.common;

import android.graphics.ImageFormat;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;

    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] data, int width, int height, int rotationDegrees) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(byteArray, width, height, rotationDegrees);
    }

    /** The luminance plane turned upright, for the stand-in's decoder. */
    public LuminanceSource toLuminanceSource() {
        boolean sideways = rotationDegrees % 180 != 0;
        int uprightWidth = sideways ? height : width;
        int uprightHeight = sideways ? width : height;
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int to;
                switch (rotationDegrees) {
                    case 90: to = x * uprightWidth + height - 1 - y; break;
                    case 180: to = (height - 1 - y) * width + width - 1 - x; break;
                    case 270: to = (width - 1 - x) * uprightWidth + y; break;
                    default: to = y * width + x;
                }
                upright[to] = data[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight, 0, 0, uprightWidth, uprightHeight, false);
    }
}
