// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.formatter;

/** Turns a value (a bar's height, or a position on an axis) into its label. */
public abstract class ValueFormatter {
    /**
     * Abstract here, while MPAndroidChart's version returns String.valueOf(value) by default.
     */
    public abstract String getFormattedValue(float value);
}
