/*
 * A layout that inflates the add-button layout into itself and hands any click listener to the
 * inner button, so only taps on that button fire it.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.AddButtonBinding

class AddButtonView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding = AddButtonBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true,
    )

    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.button.setOnClickListener(l)
    }
}
