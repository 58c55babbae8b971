// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the Maven registry does not serve;
// written from the app's calls, with only what the app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart: holds the data it is given and draws it as plain bars scaled to the view, with the axes'
 * lines, grid lines and labels (labels only where a formatter is set) and each bar's value label when the
 * data set has a formatter. It has no touch gestures: zooming and highlighting are only switched off.
 * All bars belong to the left axis; the right axis, when on, shows the same scale.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private BarData data;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightFullBarEnabled;
    private boolean highlightPerDragEnabled = true;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getData() {
        return data;
    }

    /** Takes the data to draw; invalidate() shows it. */
    public void setData(BarData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** The value-to-pixel mapping of the axis's side (one scale for both). */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        // The argument is ignored in this stub, unlike MPAndroidChart, where the left and right
        // axes each have their own transformer and range.
        return transformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    /** Draws a shaded full-height column behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Value labels above the bars' tops, or else just inside them. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Widens the x range by half a bar at both ends, so that the first and the last bar are whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /** Extra room around the drawing area, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    /** No gestures here: the app only switches them off. */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, where it switches scaling on both axes on or
     * off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // Only stored, since this stub has no touch handling, unlike MPAndroidChart, where this
        // flag lets a tap highlight the bar under it.
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return highlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        BarDataSet set = data.getDataSet();
        float half = data.getBarWidth() / 2f;
        float xMin = 0f, xMax = 0f, yMin = 0f, yMax = 0f;
        boolean first = true;
        for (BarEntry e : set.getEntries()) {
            xMin = first ? e.getX() : Math.min(xMin, e.getX());
            xMax = first ? e.getX() : Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            first = false;
        }
        float pad = fitBars ? half : 0f;
        xAxis.calculate(xMin - pad, xMax + pad);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);

        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(axisLeft.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        viewPortHandler.setContentRect(
                getPaddingLeft() + extraLeft * density + yLabelsWidth(axisLeft),
                getPaddingTop() + extraTop * density + textHeight / 2f,
                getWidth() - getPaddingRight() - extraRight * density - yLabelsWidth(axisRight),
                getHeight() - getPaddingBottom() - extraBottom * density - xLabelsHeight(set, textHeight));
        transformer.prepare(xAxis.getAxisMinimum(), xAxis.getAxisRange(),
                axisLeft.getAxisMinimum(), axisLeft.getAxisRange());
        RectF content = viewPortHandler.getContentRect();

        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getGridColor());
            // Grid lines stand at each bar's x in this stub, while MPAndroidChart draws them at
            // the x axis's label positions.
            for (BarEntry e : set.getEntries()) {
                if (!xAxis.isDrawGridLinesEnabled()) break;
                float[] p = {e.getX(), 0f};
                transformer.pointValuesToPixel(p);
                canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }

        // bars from the baseline (0, or the axis's end nearest to it) to their values
        float base = Math.max(axisLeft.getAxisMinimum(), Math.min(0f, axisLeft.getAxisMaximum()));
        ValueFormatter valueFormatter = set.getValueFormatter();
        for (BarEntry e : set.getEntries()) {
            float[] p = {e.getX() - half, e.getY(), e.getX() + half, base};
            transformer.pointValuesToPixel(p);
            if (drawBarShadow) {
                // A fixed translucent black here, while MPAndroidChart takes the data set's bar
                // shadow colour, a light grey by default.
                paint.setColor(Color.argb(40, 0, 0, 0));
                canvas.drawRect(p[0], content.top, p[2], content.bottom, paint);
            }
            paint.setColor(set.getColor());
            canvas.drawRect(p[0], Math.min(p[1], p[3]), p[2], Math.max(p[1], p[3]), paint);
            if (valueFormatter != null) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                float gap = 4f * density;
                canvas.drawText(valueFormatter.getFormattedValue(e.getY()), (p[0] + p[2]) / 2f,
                        drawValueAboveBar ? p[1] - gap : p[1] + gap + set.getValueTextSize(), paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }

        xAxisRenderer.renderAxisLabels(canvas);

        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(axisLeft.getTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - fm.descent, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private float yLabelsWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        paint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width + axis.getTextSize();
    }

    /** Room below the drawing area for the x labels: the longest label turned by the labels' angle. */
    private float xLabelsHeight(BarDataSet set, float textHeight) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) return 0f;
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float width = 0f;
        for (BarEntry e : set.getEntries()) {
            width = Math.max(width, paint.measureText(xAxis.getValueFormatter().getFormattedValue(e.getX())));
        }
        return (float) (width * Math.abs(Math.sin(angle)) + textHeight * Math.abs(Math.cos(angle))) + textHeight;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        RectF content = viewPortHandler.getContentRect();
        paint.setTextSize(axis.getTextSize());
        paint.setTextAlign(align);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float gap = axis.getTextSize() / 2f;
        for (float v : axis.getLabelValues()) {
            float[] p = {0f, v};
            transformer.pointValuesToPixel(p);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, p[1], content.right, p[1], paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v),
                        align == Paint.Align.RIGHT ? x - gap : x + gap, p[1] - (fm.ascent + fm.descent) / 2f, paint);
            }
        }
        paint.setColor(axis.getGridColor());
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, content.top, x, content.bottom, paint);
        if (axis.isDrawZeroLineEnabled()) {
            float[] p = {0f, 0f};
            transformer.pointValuesToPixel(p);
            canvas.drawLine(content.left, p[1], content.right, p[1], paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
