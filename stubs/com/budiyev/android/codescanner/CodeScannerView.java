/*
 * Stand-in for the code scanner library's camera view. The camera is a device and is not rebuilt:
 * showFrame is the one entry for its part, a picture arriving in place of a camera frame.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera sees this picture. */
    public void showFrame(Bitmap frame) {
        if (scanner != null) {
            scanner.decode(frame);
        }
    }
}
