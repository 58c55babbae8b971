/*
 * Transforms a bitmap for a requested Size; id identifies the transform.
 */
package app.imagetransform

import android.graphics.Bitmap
import coil.size.Size

interface Transformation {
    fun transform(bitmap: Bitmap, scope: Size): Bitmap

    val id: String
}
