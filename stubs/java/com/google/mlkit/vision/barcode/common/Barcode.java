/*
 * Stand-in for ML Kit's barcode scanning (not served; see BarcodeScanner): a barcode found in an
 * image, with its format and raw value.
 */
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    public static final int FORMAT_DATA_MATRIX = 1;
    public static final int FORMAT_PDF417 = 2;
    public static final int FORMAT_ITF = 4;

    private final int format;
    private final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }
}
