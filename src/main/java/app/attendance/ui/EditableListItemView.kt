/*
 * A list row that inflates the student item layout and can show or hide its "more" dots. Click
 * listeners go to that dots view only, not to the whole row.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import databinding.StudentItemBinding

class EditableListItemView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding = StudentItemBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true,
    )
    val dotsMore = binding.dotsMore

    fun setEditActive(boolean: Boolean) {
        dotsMore.isVisible = boolean
    }

    /**
     * Because of this override, a listener set on the row fires only from the dots view, and taps
     * elsewhere on the row do not reach it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.dotsMore.setOnClickListener(listener)
    }
}
