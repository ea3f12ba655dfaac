/* Stand-in for Google Sign-In's button: a plain button that takes the size the app asks for. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in has one size, the standard one. */
    public void setSize(int buttonSize) {
    }
}
