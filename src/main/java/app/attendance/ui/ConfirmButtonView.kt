/*
 * A LinearLayout wrapping one button inflated from form_button_view, with click listeners
 * forwarded to that button.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.ui.binding.SingleButtonBinding
import pl.edu.velvaro.mobilny.R

class ConfirmButtonView(
	context: Context
) : LinearLayout(context, null, 0) {
	val binding: SingleButtonBinding

	init {
		val containerView =
			(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.form_button_view, this, false)

		addView(containerView)
		// The layout root must be a Button; any other root makes this cast throw during
		// construction.
		binding = SingleButtonBinding(containerView as Button)
	}

	override fun setOnClickListener(listener: View.OnClickListener?) {
		binding.button.setOnClickListener(listener)
	}
}
