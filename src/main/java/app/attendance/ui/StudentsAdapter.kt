/*
 * Shows students in a generic list, where view type 2 becomes an editable row bound from the
 * arguments Bundle of a GenericListItemContent item. Other view types defer to GenericListAdapter,
 * which is given the no-op callback. Edit mode is on only when onItemClick2 is given, and a click
 * passes the item's whole Bundle to it.
 */
package app.attendance.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import model.UserModel

class StudentsAdapter(values: List<ListItem>, private val onItemClick2: ((Bundle) -> Unit)?) :
    GenericListAdapter(values, NoOpBundleCallback.instance) {

    class StudentViewHolder(val binding: EditableListItemView) :
        RecyclerView.ViewHolder(binding)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StudentViewHolder) {
            val content = values[position] as GenericListItemContent
            val arguments = content.arguments
            holder.binding.setEditActive(onItemClick2 != null)
            // Bundle.getInt returns 0 when the key is absent, and a stored 3 displays as "3.".
            val studentPosition = arguments.getInt("position")
            // The student must be present and must be a UserModel, or this cast throws.
            val student = arguments.getSerializable("student") as UserModel

            holder.binding.binding.position.text =
                studentPosition.toString() + "."
            holder.binding.binding.name.text = student.displayName()

            holder.binding.setOnClickListener {
                onItemClick2?.invoke(arguments)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val view =
                    EditableListItemView(
                        parent.context
                    )
                view.applyFullWidth()
                StudentViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
