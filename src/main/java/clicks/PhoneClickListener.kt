/*
 * Dials a fixed number on click, using the stored view's context rather than the clicked one.
 */
package clicks

import android.view.View
import app.calendar.IntentLauncher

/** Dials [number] from [view]'s context. */
class PhoneClickListener(private val number: String, private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) = IntentLauncher.dialPhone(view.context, number)
}
