/*
 * Crops a bitmap to a circle whose diameter is its shorter side, centered on the source. All
 * instances share one id and compare equal.
 */
package app.imagetransform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.size.Size
import kotlin.math.min

class CircleCrop : Transformation {

    override val id: String = CircleCrop::class.java.name

    override fun transform(bitmap: Bitmap, scope: Size): Bitmap {
        val transformPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val smallerDimen = min(bitmap.width, bitmap.height)
        // Example: a 200x100 bitmap gives a 100x100 output with center 50. The source is drawn at
        // x -50, y 0, so its middle 100 columns remain.
        val center = smallerDimen / 2f
        val newBitmap = Bitmap.createBitmap(
            smallerDimen, smallerDimen, bitmap.config ?: Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newBitmap)
        canvas.drawCircle(center, center, center, transformPaint)
        // SRC_IN keeps the source pixels only where the circle was already drawn.
        transformPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(
            bitmap,
            center - bitmap.width / 2f,
            center - bitmap.height / 2f,
            transformPaint
        )
        return newBitmap
    }

    override fun equals(other: Any?) =
        other is CircleCrop

    override fun hashCode() =
        CircleCrop::class.java.hashCode()
}
