/*
 * Stand-in for ML Kit's barcode scanning (not served; see BarcodeScanner): the formats a scanner
 * looks for.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    /** The Barcode.FORMAT_* flags, or-ed. */
    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
