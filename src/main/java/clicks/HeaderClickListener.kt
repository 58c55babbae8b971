package clicks

import android.view.View
import app.attendance.ui.AttendanceListsAdapter2

/** The attendance lists header's buttons; kind 1 is the list screen's, where they add a meeting. */
class HeaderClickListener(private val adapter: AttendanceListsAdapter2, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> adapter.onAddClick()
        }
    }
}
