/*
 * Stand-in for ML Kit's barcode scanning (not served; see BarcodeScanner): makes the scanners.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
