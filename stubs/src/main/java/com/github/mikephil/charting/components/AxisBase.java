// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * What the x and y axes share: whether the axis, its line and its grid lines are drawn, their colours,
 * its labels (drawn only when they are on and a formatter is set) and its range.
 */
public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private final float textSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    private ValueFormatter valueFormatter;
    private boolean customAxisMin;
    private float dataMin;
    private float dataMax;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected float mAxisRange;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** Whether labels are drawn: they are on and there is a formatter to write them. */
    public boolean isDrawLabelsEnabled() {
        // MPAndroidChart falls back to a default formatter when none is set, so its labels are
        // drawn without one, whereas here they are not.
        return drawLabels && valueFormatter != null;
    }

    /** The colour of the grid lines and of the axis line. */
    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In pixels. */
    public float getTextSize() {
        return textSize;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Fixes the low end of the axis; otherwise it follows the data. */
    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisRange() {
        return mAxisRange;
    }

    /** Takes the data's range (the chart calls this before drawing) and works the axis range out of it. */
    public void calculate(float dataMin, float dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
        calculate();
    }

    /** Works the axis range out of the data's last range and a fixed minimum, if one is set. */
    public void calculate() {
        if (!customAxisMin) mAxisMinimum = dataMin;
        mAxisMaximum = Math.max(dataMax, mAxisMinimum);
        // An empty range (no data, or all values equal to the minimum) still gets one unit of height.
        if (mAxisMaximum == mAxisMinimum) mAxisMaximum += 1f;
        mAxisRange = mAxisMaximum - mAxisMinimum;
    }
}
