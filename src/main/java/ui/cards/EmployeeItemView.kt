/*
 * Inflates a search card for an employee and binds it: a PersonView for the user, plus two text
 * lines taken from the first entry of the employee's details. With clicks enabled, bind wires
 * person, mail and primary-line taps to navigation through the given fragment manager; with clicks
 * disabled it only hides the mail control. The setters restyle a bound card, and the
 * setOnClickListener override sends outside clicks to both the card and the person view.
 */
package ui.cards

import app.attendance.ui.OptionClickListener
import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import app.search.items.EmployeeSearchResult
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class EmployeeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val personView: PersonView
    val textViewPrimary: TextView
    val textViewSecondary: TextView
    val cardView: CardView

    init {
        LayoutInflater.from(context).inflate(R.layout.include_search_employee_item, this, true)
        personView = findViewById(R.id.search_employee_person_view)
        textViewPrimary = findViewById(R.id.search_employee_primary)
        textViewSecondary = findViewById(R.id.search_employee_secondary)
        cardView = findViewById(R.id.search_employee_card_view)
    }

    fun bind(
        employeeResult: EmployeeSearchResult,
        fragmentManager: FragmentManager?,
        disableClicks: Boolean
    ) {
        val employee = employeeResult.model
        personView.bindUser(employee)
        // Only the first details entry is shown; with an empty list both lines are hidden, though
        // their text is still set from the null detail.
        val detail = employee.details.firstOrNull()
        textViewPrimary.visibility = if (detail != null) View.VISIBLE else View.GONE
        textViewPrimary.text = detail?.primary.getLocalizedText()
        textViewSecondary.visibility = if (detail != null) View.VISIBLE else View.GONE
        textViewSecondary.text = detail?.secondary.getLocalizedText()
        // No tap handlers are set in this branch, and the selectable background is not applied.
        if (disableClicks) {
            personView.isUserMailVisible = false
        } else {
            personView.setOnPersonClickListener {
                // A user without an id ignores the tap; otherwise the user screen opens with the
                // id under "USER_ID".
                val userId = it.id
                if (userId != null) {
                    val fragment = UserDisplayFragment()
                    fragment.arguments = bundleOf("USER_ID" to userId)
                    FragmentNavigation.addFragmentWithDefaults(
                        fragment,
                        fragmentManager
                    )
                }
            }
            // Mail is sent only when a fragment manager was given; with none the tap does nothing.
            personView.setOnMailClickListener { user ->
                fragmentManager?.let { FragmentNavigation.sendMailTo(context, it, user) }
            }
            textViewPrimary.setOnClickListener(OptionClickListener(1, detail, fragmentManager))
            FragmentNavigation.setSelectableBackground(this, context, true)
        }
    }

    fun setTextColor(textColor: Int) {
        listOf(textViewPrimary, textViewSecondary).forEach {
            it.setTextColor(textColor)
        }
        personView.setTextColor(textColor)
    }

    fun setCardBackgroundColor(color: Int) {
        cardView.setCardBackgroundColor(color)
    }

    fun setCustomContentDescription(customContentDescription: String?) {
        cardView.contentDescription = customContentDescription
    }

    /**
     * This replaces the person-click handler that bind set, and bind with clicks enabled replaces
     * this one in turn, so whichever runs last decides what a tap on the person does.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        cardView.setOnClickListener(l)
        personView.setOnPersonClickListener { l?.onClick(personView) }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
