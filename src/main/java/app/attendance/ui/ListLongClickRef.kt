/*
 * Long-press handler that shows a two-item menu, delete and cancel, for an attendance list and
 * suspends until an item is tapped. Choosing delete passes the list to ListDeleteClickRef, which
 * asks for confirmation before deleting; cancel ends the flow.
 */
package app.attendance.ui

import android.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class ListLongClickRef(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {
    override fun invoke(item: AttendanceList) {
        // Each option pairs a fixed key with its shown label, so the choice is checked by key
        // rather than by localized text.
        val options = listOf(
            "DELETE" to fragment.requireContext().getString(R.string.delete),
            "CANCEL" to fragment.requireContext().getString(android.R.string.cancel)
        )
        fragment.lifecycleScope.launch {
            // Let the user pick an option; only the delete option leads on
            val selectedKey = suspendCoroutine<String> { continuation ->
                val builder = AlertDialog.Builder(fragment.requireContext())
                // which is the tapped index into options; an index outside the list returns
                // without resuming.
                builder.setItems(options.map { it.second }.toTypedArray()) dialog@{ _, which ->
                    val (key, _) = options.getOrNull(which) ?: return@dialog
                    continuation.resume(key)
                }
                builder.show()
            }
            if (selectedKey == "DELETE") {
                // The delete handler launches its own coroutine, so this one finishes right after
                // handing over.
                ListDeleteClickRef(fragment).invoke(item)
            }
        }
    }
}
