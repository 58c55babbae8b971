package app.views

import android.widget.ImageView
import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0

/**
 * The visibility of an image as a mutable boolean property.
 */
class ImageVisibilityProperty(image: ImageView) : KMutableProperty0<Boolean> by (image::isVisible)
