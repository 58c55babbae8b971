/*
 * Renders one course registration row. The constructor inflates the course_registration layout,
 * checks that every required child exists, and keeps the ones it uses in a
 * CourseRegistrationBinding. setItemViewData then stores the details and fills in the name, id,
 * gendered status text, capacity, choice number and pin icon. After that it picks the action icon
 * from the validity flag, the active round and the course's registrationStatus, combined with the
 * user's own status. The show* methods are the icon states; of them, only showRegisterAction
 * attaches a click listener. Clicks on the row itself are routed to the clickable area.
 */
package courses.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.calendar.FragmentNavigation
import app.calendar.getGenderedString
import app.calendar.getLocalizedText
import app.genericlist.RegistrationClickListener
import databinding.CourseRegistrationBinding
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import views.ViewLookup

class CourseRegistrationItemView(context: Context) : FrameLayout(context, null, 0) {
    companion object {
        /**
         * Passed as the first argument of ViewToggleClickHandler when the registration is not
         * valid.
         */
        const val NO_FLAGS = 0
    }

    /**
     * Starts as a handler that ignores its Bundle, so invoking it before a caller assigns one does
     * nothing.
     */
    var onSignOffButtonHandler: Function1<Bundle, Unit> = DiscardBundleHandler

    /**
     * Like the sign-off handler, this defaults to a no-op until it is replaced.
     */
    var onPinClickHandler: Function1<Bundle, Unit> = IgnoreBundleHandler

    /**
     * Runs during construction, before any other member is used, so a layout lacking any looked-up
     * id fails at creation rather than when data is bound.
     */
    private val binding = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).let { inflater ->
        val view = inflater.inflate(R.layout.course_registration, this, false)
        // inflate with attachToRoot false returns the layout's root unattached, so it has to be
        // added to this FrameLayout explicitly.
        addView(view)

        // Every child view of the layout is required; the first one that is absent is reported
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val actionPinToProgrammeImage = ViewLookup.findChildView(view, R.id.action_pin_to_programme_image) as ImageView?
            ?: missing(R.id.action_pin_to_programme_image)
        val actionRegisterImage = ViewLookup.findChildView(view, R.id.action_register_image) as ImageView?
            ?: missing(R.id.action_register_image)
        val choiceNumberLabel = ViewLookup.findChildView(view, R.id.choice_number_label) as TextView?
            ?: missing(R.id.choice_number_label)
        val clickableArea = ViewLookup.findChildView(view, R.id.clickable_area)
            ?: missing(R.id.clickable_area)
        // The dividers, content layout and count label are only checked for presence; no reference
        // to them is kept.
        ViewLookup.findChildView(view, R.id.divider_start) ?: missing(R.id.divider_start)
        ViewLookup.findChildView(view, R.id.divider_end) ?: missing(R.id.divider_end)
        val choiceNumberDivider = ViewLookup.findChildView(view, R.id.choice_number_divider)
            ?: missing(R.id.choice_number_divider)
        ViewLookup.findChildView(view, R.id.content_layout) as ConstraintLayout? ?: missing(R.id.content_layout)
        val registrationLimitGroup = ViewLookup.findChildView(view, R.id.registration_limit_group) as Group?
            ?: missing(R.id.registration_limit_group)
        val userStatusImage = ViewLookup.findChildView(view, R.id.status_image) as ImageView?
            ?: missing(R.id.status_image)
        val choiceNumberText = ViewLookup.findChildView(view, R.id.choice_number_text) as TextView?
            ?: missing(R.id.choice_number_text)
        val courseIdText = ViewLookup.findChildView(view, R.id.course_id_text) as TextView?
            ?: missing(R.id.course_id_text)
        val courseNameText = ViewLookup.findChildView(view, R.id.course_name_text) as TextView?
            ?: missing(R.id.course_name_text)
        val registrationCountText = ViewLookup.findChildView(view, R.id.registration_count_text) as TextView?
            ?: missing(R.id.registration_count_text)
        ViewLookup.findChildView(view, R.id.registration_count_label) as TextView? ?: missing(R.id.registration_count_label)
        val userStatusText = ViewLookup.findChildView(view, R.id.user_status_text) as TextView?
            ?: missing(R.id.user_status_text)

        CourseRegistrationBinding(
            actionPinToProgrammeImage, actionRegisterImage, choiceNumberLabel, clickableArea,
            choiceNumberDivider, registrationLimitGroup, userStatusImage, choiceNumberText,
            courseIdText, courseNameText, registrationCountText, userStatusText
        ).also { binding ->
            FragmentNavigation.setSelectableBackground(binding.clickableArea, context, true)
        }
    }

    /**
     * Replaced on each setItemViewData call; it may be null, in which case every field shows its
     * empty or fallback form.
     */
    var registrationDetails: CourseRegistrationDetails? = null

    fun showAskState() {
        with(binding.actionRegisterImage) {
            contentDescription = context.getString(R.string.courses_course_registration_ask_content)
            setImageResource(R.drawable.ic_ask)
            // This only marks the icon non-clickable; any earlier listener is removed by
            // setItemViewData before a show* method runs.
            isClickable = false
        }
    }

    fun showNotConcerningState() {
        with(binding.actionRegisterImage) {
            contentDescription = context.getString(R.string.courses_course_registration_not_concerning_content)
            setImageResource(R.drawable.ic_check)
            isClickable = false
        }
    }

    fun showRegisterAction() {
        with(binding.actionRegisterImage) {
            contentDescription = context.getString(R.string.courses_course_registration_registration_action_content)
            setImageResource(R.drawable.signup)
            // On Android, setting a listener also makes the view clickable again, which undoes the
            // isClickable = false left by the other states.
            setOnClickListener(RegistrationClickListener(this@CourseRegistrationItemView, 2))
        }
    }

    fun showRefusedState() {
        with(binding.actionRegisterImage) {
            contentDescription = context.getString(R.string.courses_course_registration_refused_content)
            setImageResource(R.drawable.signoff)
            isClickable = false
        }
    }

    fun setItemViewData(registrationDetails: CourseRegistrationDetails?) {
        this.registrationDetails = registrationDetails

        val courseName = getLocalizedText(registrationDetails?.course?.name)
        contentDescription = courseName
        // Clears the action listener first, so a reused row whose data now maps to a non-register
        // state keeps no stale register click.
        binding.actionRegisterImage.setOnClickListener(null)

        binding.courseNameText.text = courseName
        binding.courseIdText.text = registrationDetails?.course?.id
        // UserModel.current must be set before binding, because the non-null assertion throws
        // otherwise.
        binding.userStatusText.text = getGenderedString(
            context,
            UserModel.current!!,
            UserRegistrationStatus.getValue(registrationDetails?.userRegistrationStatus)
        )
        binding.actionPinToProgrammeImage.apply {
            // The pin is shown only when links is non-null and non-empty; its listener is attached
            // either way.
            visibility = if (!registrationDetails?.links.isNullOrEmpty()) View.VISIBLE else View.GONE
            setOnClickListener(ViewClickHandler(0, this@CourseRegistrationItemView))
        }

        // The limit group hides only when both values are null or empty; for example, a limit of
        // "" with actualRegistered "12" keeps it visible.
        binding.registrationLimitGroup.visibility =
            if (registrationDetails?.registrationLimit.isNullOrEmpty() && registrationDetails?.actualRegistered.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null or blank limit becomes the unlimited text; for example, registrationLimit "  "
        // with actualRegistered "5" formats 5 against the unlimited string.
        binding.registrationCountText.text = context.getString(R.string.courses_capacity_registrations_count,
            registrationDetails?.actualRegistered,
            registrationDetails?.registrationLimit?.takeUnless { it.isBlank() } ?: context.getString(R.string.courses_capacity_unlimited)
        )

        listOf(binding.choiceNumberDivider, binding.choiceNumberLabel, binding.choiceNumberText).forEach {
            // Only null hides these three views; an empty choice-number string still shows them
            // with blank text.
            it.visibility = if (registrationDetails?.userChoiceNumber != null) View.VISIBLE else View.GONE
        }
        binding.choiceNumberText.text = registrationDetails?.userChoiceNumber

        // The action icon depends on the state of the active round and on the user's own registration status
        when {
            // Comparing with false means a null isRegistrationValid does not take this branch and
            // falls through to the round checks.
            registrationDetails?.isRegistrationValid == false -> {
                binding.actionRegisterImage.apply {
                    contentDescription = context.getString(R.string.courses_course_registration_registration_not_valid)
                    setImageResource(R.drawable.ic_course_registration_expired)
                    isClickable = false
                    setOnClickListener(
                        ViewToggleClickHandler(NO_FLAGS, this@CourseRegistrationItemView)
                    )
                }
            }
            // With no active round the user cannot act: ASK shows the ask icon, ACCEPTED and
            // NOT_CONCERNING show the check, and any other status, including null, shows refused.
            registrationDetails?.activeRoundId.isNullOrBlank() -> when (registrationDetails?.userRegistrationStatus) {
                UserRegistrationStatus.ACCEPTED -> showNotConcerningState()
                UserRegistrationStatus.ASK -> showAskState()
                UserRegistrationStatus.NOT_CONCERNING -> showNotConcerningState()
                else -> showRefusedState()
            }
            // Here every status other than NOT_CONCERNING, REFUSED and REFUSED_PERMANENTLY,
            // including ACCEPTED and null, gets the clickable register action.
            registrationDetails?.registrationStatus == CourseRegistrationStatus.REGISTER_AND_UNREGISTER -> when (registrationDetails?.userRegistrationStatus) {
                UserRegistrationStatus.NOT_CONCERNING -> showNotConcerningState()
                UserRegistrationStatus.REFUSED -> showRefusedState()
                UserRegistrationStatus.REFUSED_PERMANENTLY -> showRefusedState()
                else -> showRegisterAction()
            }
            registrationDetails?.registrationStatus == CourseRegistrationStatus.REGISTER_ONLY -> when (registrationDetails?.userRegistrationStatus) {
                UserRegistrationStatus.ACCEPTED -> showNotConcerningState()
                UserRegistrationStatus.NOT_CONCERNING -> showNotConcerningState()
                UserRegistrationStatus.REFUSED -> showRefusedState()
                UserRegistrationStatus.REFUSED_PERMANENTLY -> showRefusedState()
                else -> showAskState()
            }
            // Only ACCEPTED and ASK get the clickable action; other statuses apart from
            // NOT_CONCERNING show refused.
            registrationDetails?.registrationStatus == CourseRegistrationStatus.ONLY_UNREGISTER -> when (registrationDetails?.userRegistrationStatus) {
                UserRegistrationStatus.ACCEPTED -> showRegisterAction()
                UserRegistrationStatus.ASK -> showRegisterAction()
                UserRegistrationStatus.NOT_CONCERNING -> showNotConcerningState()
                else -> showRefusedState()
            }
            registrationDetails?.registrationStatus == CourseRegistrationStatus.CLOSED -> when (registrationDetails?.userRegistrationStatus) {
                UserRegistrationStatus.ACCEPTED -> showNotConcerningState()
                UserRegistrationStatus.ASK -> showAskState()
                UserRegistrationStatus.NOT_CONCERNING -> showNotConcerningState()
                else -> showRefusedState()
            }
        }

        // A null or unlisted status leaves the status image as it was, so a reused row may keep
        // its previous icon.
        when (registrationDetails?.userRegistrationStatus) {
            UserRegistrationStatus.ACCEPTED -> binding.userStatusImage.setImageResource(R.drawable.ic_check)
            UserRegistrationStatus.ASK -> binding.userStatusImage.setImageResource(R.drawable.ic_ask)
            UserRegistrationStatus.NOT_CONCERNING -> binding.userStatusImage.setImageResource(R.drawable.ic_check)
            UserRegistrationStatus.REFUSED -> binding.userStatusImage.setImageResource(R.drawable.ic_signoff)
            UserRegistrationStatus.REFUSED_PERMANENTLY -> binding.userStatusImage.setImageResource(R.drawable.ic_signoff)
            else -> {}
        }
    }

    /**
     * Listeners set on this view go to the clickable area, so the frame's own click listener is
     * never set through this method.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.clickableArea.setOnClickListener(l)
    }
}
