// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis's labels below the drawing area: one at each whole x of the axis range. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** Draws the labels when the axis is on and has a formatter. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float y = mViewPortHandler.getContentRect().bottom + mXAxis.getTextSize() / 2f;
        drawLabels(c, y, new MPPointF(0.5f, 0f));
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        // Every whole x gets a label in this stub, while MPAndroidChart spaces its labels by the
        // axis's label count and granularity.
        for (float x = (float) Math.ceil(mXAxis.getAxisMinimum()); x <= mXAxis.getAxisMaximum(); x++) {
            float[] p = {x, 0f};
            mTrans.pointValuesToPixel(p);
            if (mViewPortHandler.isInBoundsX(p[0])) {
                drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(x), p[0], pos, anchor,
                        mXAxis.getLabelRotationAngle());
            }
        }
    }

    /** Draws text with its anchor point on (x, y), turned by angleDegrees about that point. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = fm.descent - fm.ascent;
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - fm.ascent, mAxisLabelPaint);
        c.restore();
    }
}
