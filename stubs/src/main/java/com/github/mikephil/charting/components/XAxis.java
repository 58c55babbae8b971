// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels are drawn below the bars by the chart's XAxisRenderer. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /**
     * The only position and the default here, while MPAndroidChart offers more and defaults to
     * TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** In degrees, clockwise. */
    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
