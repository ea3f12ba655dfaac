/*
 * Stand-in for the code scanner library: while the preview runs, each frame that its view gets is
 * decoded with zxing's reader, and a code found goes to the decode callback.
 */
package com.budiyev.android.codescanner;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public class CodeScanner {
    private boolean previewing;
    private DecodeCallback decodeCallback;

    public CodeScanner(Activity activity, CodeScannerView view) {
        view.scanner = this;
    }

    public void startPreview() {
        previewing = true;
    }

    /** Stops the preview and lets the camera go. */
    public void releaseResources() {
        previewing = false;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    void decode(Bitmap frame) {
        if (!previewing || decodeCallback == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(image, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            decodeCallback.onDecoded(result);
        } catch (NotFoundException e) {
            // No code in this frame: the camera goes on to the next one.
        }
    }
}
