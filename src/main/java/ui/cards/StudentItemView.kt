/*
 * Inflates a search card for a student, shown entirely through a PersonView, and binds click
 * behaviour for it. Taps on the person open the user screen and taps on mail start a message, both
 * through the fragment manager given to bind. The setters restyle the card, and the
 * setOnClickListener override sends outside clicks to both the card and the person view.
 */
package ui.cards

import app.calendar.FragmentNavigation
import app.search.items.StudentSearchResult
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class StudentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val personView: PersonView
    val cardView: CardView

    init {
        LayoutInflater.from(context).inflate(R.layout.include_search_student_item, this)
        personView = findViewById(R.id.search_student_person_view)
        cardView = findViewById(R.id.search_student_card_view)
    }

    fun bind(
        studentResult: StudentSearchResult,
        fragmentManager: FragmentManager?,
        disableClicks: Boolean
    ) {
        val student = studentResult.model
        personView.bindUser(student)
        // Handlers are installed only when there is a fragment manager to navigate with and clicks
        // are not disabled; in any other case none are set here.
        if (fragmentManager != null && !disableClicks) {
            personView.setOnMailClickListener {
                FragmentNavigation.sendMailTo(personView.context, fragmentManager, it)
            }
            personView.setOnPersonClickListener {
                // A student without an id ignores the tap; otherwise the id goes to the user
                // screen under "USER_ID".
                it.id?.let { studentId ->
                    val fragment = UserDisplayFragment()
                    fragment.arguments = bundleOf("USER_ID" to studentId)
                    FragmentNavigation.addFragmentWithDefaults(
                        fragment,
                        fragmentManager
                    )
                }
            }
        }

        // Unlike the handlers above, the selectable background is applied on every bind, whether
        // or not clicks are enabled.
        FragmentNavigation.setSelectableBackground(this, context, true)
    }

    fun setTextColor(textColor: Int) {
        personView.setTextColor(textColor)
    }

    fun setCardBackgroundColor(color: Int) {
        cardView.setCardBackgroundColor(color)
    }

    fun setCustomContentDescription(customContentDescription: String?) {
        cardView.contentDescription = customContentDescription
    }

    override fun setOnClickListener(l: OnClickListener?) {
        cardView.setOnClickListener(l)
        personView.setOnPersonClickListener { l?.onClick(personView) }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
