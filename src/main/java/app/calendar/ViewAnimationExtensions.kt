package app.calendar

import android.view.View
import android.widget.ImageView

/** ViewAnimations.expand as an extension of the view that opens. */
fun View.expand(parentView: View) = ViewAnimations.expand(this, parentView)

/** ViewAnimations.collapse as an extension of the view that closes. */
fun View.collapse() = ViewAnimations.collapse(this)

/** ViewAnimations.rotateArrow as an extension of the arrow. */
fun ImageView.rotateArrow() = ViewAnimations.rotateArrow(this)
