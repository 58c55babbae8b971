// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.components;

/**
 * A vertical axis, on the left or the right of the bars. Its labels (and grid lines) stand at
 * labelCount evenly spaced values: exactly from the minimum to the maximum when forced, otherwise at
 * steps rounded up to the granularity, the axis growing to the last label.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawZeroLine;
    private float[] labelValues = new float[0];

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public float getGranularity() {
        return granularity;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public float[] getLabelValues() {
        return labelValues;
    }

    @Override
    public void calculate() {
        super.calculate();
        // Only a lower bound here, while MPAndroidChart also caps the count at 25.
        int count = Math.max(labelCount, 2);
        float step = mAxisRange / (count - 1);
        if (!forceLabels) {
            if (granularityEnabled && granularity > 0f) {
                step = (float) Math.ceil(step / granularity) * granularity;
            }
            // e.g. 0..7 with six labels and granularity 1: step 2, labels 0, 2, 4, 6, 8, axis up to 8
            count = (int) Math.ceil(mAxisRange / step) + 1;
            mAxisMaximum = mAxisMinimum + step * (count - 1);
            mAxisRange = mAxisMaximum - mAxisMinimum;
        }
        labelValues = new float[count];
        for (int i = 0; i < count; i++) labelValues[i] = mAxisMinimum + step * i;
    }
}
