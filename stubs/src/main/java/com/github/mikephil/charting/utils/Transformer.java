// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels: the x range onto the drawing area's width, the y range onto its height, upwards. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
    }

    /** pts holds x,y pairs of values; each becomes its pixel position. */
    public void pointValuesToPixel(float[] pts) {
        // Unlike MPAndroidChart's, which then applies the view port's zoom-and-pan matrix, this
        // stub maps straight onto the content rectangle.
        android.graphics.RectF c = viewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = c.left + (pts[i] - xMin) / xRange * c.width();
            pts[i + 1] = c.bottom - (pts[i + 1] - yMin) / yRange * c.height();
        }
    }
}
