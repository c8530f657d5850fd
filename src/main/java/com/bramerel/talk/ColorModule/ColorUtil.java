/*
 * Colour helpers: a luma test for whether a colour is dark, and a darker shade of a colour for
 * ripple effects.
 */
package com.bramerel.talk.ColorModule;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public final class ColorUtil {

    private ColorUtil() {
    }

    public static boolean isColorDark(@ColorInt int color) {
        // Weighted luma on a 0–255 scale; pure red gives 255 × 0.299 = 76.2, below 160, so it
        // counts as dark.
        return (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) < 160;
    }


    @ColorInt
    public static int getRippleColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.5f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }
}
