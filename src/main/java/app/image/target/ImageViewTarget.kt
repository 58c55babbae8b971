/*
 * An image load target that shows placeholder, cleared and error drawables in one ImageView and
 * runs animated drawables only while its lifecycle owner is started. Each drawable change stops
 * the old animation, swaps the drawable, then starts or stops the new one by the started flag.
 */
package app.image.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.binding.Host

internal class ImageViewTarget(val imageView: ImageView) : Target<ImageView>, Host, DefaultLifecycleObserver {
	override val view: ImageView get() = imageView
	private var started = false

	override fun onStart(owner: LifecycleOwner) {
		started = true
		updateAnimation()
	}

	override fun onStop(owner: LifecycleOwner) {
		started = false
		updateAnimation()
	}

	override fun onLoadStarted(placeholder: Drawable?) {
		setDrawable(placeholder)
	}

	override fun onLoadCleared(placeholder: Drawable?) {
		setDrawable(placeholder)
	}

	override fun onLoadFailed(errorDrawable: Drawable?) {
		setDrawable(errorDrawable)
	}

	/**
	 * Equality and hash follow the wrapped ImageView, so two targets on the same view are equal.
	 */
	override fun equals(other: Any?): Boolean =
		this === other || other is ImageViewTarget && imageView == other.imageView

	override fun hashCode(): Int = imageView.hashCode()

	private fun updateAnimation() {
		(imageView.drawable as? Animatable)?.apply {
			if (started) start() else stop()
		}
	}

	private fun setDrawable(drawable: Drawable?) {
		with(imageView) {
			(getDrawable() as? Animatable)?.stop()
			setImageDrawable(drawable)
			updateAnimation()
		}
	}
}
