// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The part of the chart view where the bars are drawn, in pixels. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    /** Whether a pixel x lies within the drawing area (rounding aside). */
    public boolean isInBoundsX(float x) {
        return x >= content.left - 1f && x <= content.right + 1f;
    }
}
