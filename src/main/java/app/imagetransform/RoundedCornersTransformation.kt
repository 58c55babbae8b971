/*
 * Scales a bitmap to fill a target size, centered and cropped, and paints it through a path with
 * per-corner radii, leaving the cut corners transparent. The output size comes from the requested
 * Size. The same fill scale and centering offsets then go into a shader matrix. The radii also
 * make up id, equals and hashCode.
 */
package app.imagetransform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import kotlin.math.roundToInt

class RoundedCornersTransformation(
    val topLeftRadius: Float = 0f,
    val topRightRadius: Float = 0f,
    val bottomLeftRadius: Float = 0f,
    val bottomRightRadius: Float = 0f
) : Transformation {

    /**
     * Negative radii make construction throw IllegalArgumentException.
     */
    init {
        require(
            topLeftRadius >= 0f
                && topRightRadius >= 0f
                && bottomLeftRadius >= 0f
                && bottomRightRadius >= 0f
        ) { "All radii must be >= 0." }
    }

    /**
     * The id embeds all four radii, so differing radii give differing ids.
     */
    override val id =
        "${RoundedCornersTransformation::class.java.name}-" +
        "${topLeftRadius},${topRightRadius},${bottomLeftRadius},${bottomRightRadius}"

    override fun transform(bitmap: Bitmap, scope: Size): Bitmap {
        val transformPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Size.ORIGINAL keeps the source dimensions, and two pixel dimensions are used as given.
        val (newWidth, newHeight) = when (scope) {
            Size.ORIGINAL -> {
                bitmap.width to bitmap.height
            }
            else -> {
                val width = scope.width
                val height = scope.height
                if (width is Dimension.Pixels && height is Dimension.Pixels) {
                    width.px to height.px
                } else {
                    // A side not given in pixels is passed as Integer.MIN_VALUE. Both output sides
                    // use the single returned scale, so the source aspect ratio is kept.
                    val scale = DecodeUtils.computeSizeMultiplier(
                        /* srcWidth = */ bitmap.width,
                        /* srcHeight = */ bitmap.height,
                        /* dstWidth = */ if (width is Dimension.Pixels) width.px else Integer.MIN_VALUE,
                        /* dstHeight = */ if (height is Dimension.Pixels) height.px else Integer.MIN_VALUE,
                        /* fit = */ Scale.FILL
                    )

                    // math gives us a scale for both width and height, so we can compute the new
                    // width and height from scaling the original bitmap
                    (bitmap.width * scale).roundToInt() to (bitmap.height * scale).roundToInt()
                }
            }
        }

        val newBitmap = Bitmap.createBitmap(
            newWidth,
            newHeight,
            bitmap.config ?: Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(newBitmap)
        // Clearing to transparent leaves everything outside the rounded path empty.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)

        val matrix = Matrix()

        // Example: a 200x100 source into 100x100 gets FILL scale 1, dx -50 and dy 0, so the sides
        // are cropped equally.
        val scale = DecodeUtils.computeSizeMultiplier(
            /* srcWidth = */ bitmap.width,
            /* srcHeight = */ bitmap.height,
            /* dstWidth = */ newWidth,
            /* dstHeight = */ newHeight,
            /* fit = */ Scale.FILL
        ).toFloat()
        val dx = (newWidth - bitmap.width * scale) / 2
        val dy = (newHeight - bitmap.height * scale) / 2

        // Translate followed by preScale scales each source point first and then shifts it, which
        // maps the source center onto the output center.
        matrix.setTranslate(dx, dy)
        matrix.preScale(scale, scale)

        // CLAMP repeats edge pixels wherever the scaled source falls short of an edge.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)

        transformPaint.shader = shader

        // Android expects the radii as x/y pairs in the order: top-left, top-right, bottom-right, bottom-left
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )

        // The path spans the whole canvas, so only the rounded corners are cut away.
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.drawPath(path, transformPaint)

        return newBitmap
    }

    /**
     * Radii are compared by value, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RoundedCornersTransformation &&
            topLeftRadius == other.topLeftRadius &&
            topRightRadius == other.topRightRadius &&
            bottomLeftRadius == other.bottomLeftRadius &&
            bottomRightRadius == other.bottomRightRadius
    }

    override fun hashCode(): Int {
        var result = topLeftRadius.hashCode()
        result = 31 * result + topRightRadius.hashCode()
        result = 31 * result + bottomLeftRadius.hashCode()
        result = 31 * result + bottomRightRadius.hashCode()
        return result
    }
}
