/*
 * Draws x-axis labels only at a fixed set of x values, replacing the axis's own label entries.
 * Each value is converted to pixels through the chart's transformer, and labels whose pixel x lies
 * outside the viewport are skipped.
 */
package app.examreport

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class SpecificLabelsAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer,
    private val specificLabelPositions: FloatArray
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabels(canvas: Canvas, y: Float, anchor: MPPointF) {
        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        val transformer = mTrans
        // Holds interleaved x,y pairs as pointValuesToPixel expects; only even slots are filled
        // and the y slots stay 0, so values [1, 5] become [1, 0, 5, 0].
        val positions = FloatArray(specificLabelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = specificLabelPositions[i / 2]
            i += 2
        }
        transformer.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            val x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                // Formats the data value at index i / 2, not the converted pixel coordinate.
                val label: String = mXAxis.valueFormatter
                    .getFormattedValue(specificLabelPositions[i / 2])
                drawLabel(
                    canvas, label, x, y, anchor, labelRotationAngleDegrees
                )
            }
            i += 2
        }
    }
}
