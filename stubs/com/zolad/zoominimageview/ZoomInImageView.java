/* Stand-in for the zoomable image view library: an image view that shows what it is given. */
package com.zolad.zoominimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomInImageView extends ImageView {
    public ZoomInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
