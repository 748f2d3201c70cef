/*
 * Builds synthetic NV21 preview frames for the scanner tests: a white luma plane with ZXing codes
 * drawn black, followed by a neutral chroma plane. Codes share equal columns and are centred
 * vertically.
 */
package com.lorsavia.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

/** Camera preview frames as Robolectric's camera gives them: NV21, 640 x 480. */
public final class Frames {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    /** A white frame with the codes (format, contents, ...) drawn side by side by ZXing's writers. */
    public static byte[] frame(Object... codes) throws WriterException {
        // Full luma plane plus half-size chroma: 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        // Chroma 128 keeps the frame grey.
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        // Two pairs give 320-pixel columns. The max avoids dividing by zero when there are no
        // codes.
        int column = WIDTH / Math.max(1, codes.length / 2);
        for (int i = 0; i < codes.length; i += 2) {
            BitMatrix code = new MultiFormatWriter().encode((String) codes[i + 1], (BarcodeFormat) codes[i], column - 40, 200);
            int left = column * i / 2 + (column - code.getWidth()) / 2;
            int top = (HEIGHT - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
