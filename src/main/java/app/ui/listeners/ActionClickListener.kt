/*
 * A single click listener whose behaviour is chosen by an integer type fixed at construction, with
 * host and payload cast to concrete classes only when a click arrives. Type 0 counts taps on the
 * activity and, from the seventh on, opens the features screen, closes the drawer and dismisses
 * the dialog. Type 1 renders a CODE_128 barcode on a code card. Any other value dismisses a survey
 * dialog and pops the back stack.
 */
package app.ui.listeners

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.calendar.FragmentNavigation
import app.eid.CodeCardView
import app.eid.EidCode
import com.google.zxing.BarcodeFormat
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class ActionClickListener : View.OnClickListener {
    private val type: Int
    private val payload: Any
    private val host: Any

    /**
     * For survey dismissing
     */
    constructor(dialog: Dialog, surveyFragment: SurveyFragment) {
        // Type 2 falls into the else branch of onClick, which expects exactly this Dialog payload
        // and SurveyFragment host.
        type = 2
        payload = dialog
        host = surveyFragment
    }

    /**
     * The type must match the host and payload classes that onClick casts to, or the casts throw
     * ClassCastException at click time.
     */
    constructor(host: KeyEvent.Callback, payload: Any, type: Int) {
        this.type = type
        this.host = host
        this.payload = payload
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = host as MainActivity
                val dialog = payload as Dialog
                // The features screen opens once the counter reaches seven taps
                if (++activity.retries >= 7) {
                    FragmentNavigation.addFragmentWithDefaults(FeaturesFragment(), activity.supportFragmentManager)
                    activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                    dialog.dismiss()
                }
            }
            1 -> {
                val codeCardView = host as CodeCardView
                val eidCode = payload as EidCode
                codeCardView.renderBarcode(eidCode.title, eidCode.displayCode, BarcodeFormat.CODE_128)
            }
            else -> {
                val dialog = payload as Dialog
                val surveyFragment = host as SurveyFragment
                // The dialog is dismissed first, and only then is the survey fragment popped off
                // the back stack.
                dialog.dismiss()
                FragmentNavigation.popOneFromBackStack(surveyFragment)
            }
        }
    }
}
