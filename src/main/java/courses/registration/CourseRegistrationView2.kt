/*
 * Wraps the inflated registration item layout in a frame, exposing its binding and passing click
 * listeners to the inner layout.
 */
package courses.registration

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.CourseRegistrationBinding2
import pl.edu.velvaro.mobilny.R

class CourseRegistrationView2 @JvmOverloads constructor(
    context: Context
) : FrameLayout(context, null, DEFAULT_FLAGS) {

    /**
     * The layout is inflated with attachToRoot false and then added by hand, so the binding's root
     * is the frame's single child.
     */
    val binding = CourseRegistrationBinding2.bind(
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.registration_item, this, false).also { addView(it) }
    )

    override fun setOnClickListener(l: OnClickListener?) {
        binding.registrationLayout.setOnClickListener(l)
    }

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
