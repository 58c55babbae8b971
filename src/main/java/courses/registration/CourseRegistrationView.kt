/*
 * Renders one course row of a registration round and picks the action icon, its accessibility text
 * and its click listener from the course status and the user's own registration status.
 * bindDetails stores the details and programme list, fills the text fields, then runs a two-level
 * decision. An invalid registration is handled first; otherwise the course status and the user
 * status select one of the private helpers or setRegisterAction. Every helper overwrites the same
 * three properties of actionRegisterImage, so the most recent bind decides what the icon does. Row
 * clicks go to clickableArea through the overridden setOnClickListener and stay separate from the
 * icon's listener.
 */
package courses.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.buildings.rooms.ActionClickListener
import app.buildings.rooms.DetailsClickListener
import app.calendar.getLocalizedText
import app.calendar.setSelectableBackground
import databinding.CourseRoundItemBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import validation.CourseSignOnClickListener

/**
 * The layout is inflated once in init and the binding is reused across bindDetails calls, so the
 * same row can be rebound to other details.
 */
class CourseRegistrationView(context: Context) : FrameLayout(context) {
    /**
     * The three handlers default to no-op lambdas, so invoking one before a host assigns it does
     * nothing.
     */
    internal var onSignOnClickHandler: ((Bundle) -> Unit) = {}
    internal var onSignOffClickHandler: ((Bundle) -> Unit) = {}
    internal var selectProgrammeHandler: ((Bundle) -> Unit) = {}
    val binding: CourseRoundItemBinding
    /**
     * Kept from the last bindDetails call, and the action decision reads these fields rather than
     * the parameters.
     */
    private var registrationDetails: CourseRegistrationDetails? = null
    private var studentProgrammes: List<StudentProgramme>? = null

    init {
        // Inflated with attachToRoot false and then added explicitly, so root is the layout's own
        // top view and can be passed to bind.
        val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.course_round_item, this, false)
        addView(root)
        this.binding = CourseRoundItemBinding.bind(root)
        setSelectableBackground(binding.clickableArea, context, true)
    }

    fun bindDetails(
        details: CourseRegistrationDetails?,
        programmes: List<StudentProgramme>?
    ) {
        registrationDetails = details
        studentProgrammes = programmes
        // When details is null nothing below runs, so text, visibility and the icon listener from
        // an earlier bind stay in place.
        details?.let {
            val courseName = it.course?.name.getLocalizedText()
            binding.courseName.text = courseName
            binding.root.contentDescription = courseName
            binding.courseId.text = it.course?.id
            binding.courseStatus.text = it.status?.value.getLocalizedText()
            // A blank or missing limit falls back to the unlimited text. With 12 registered and
            // limit "30", the format gets 12 and "30"; with limit "" or null, it gets 12 and the
            // unlimited string.
            binding.registrationCount.text = context.getString(
                R.string.registration_count, it.actualRegistered,
                it.registrationLimit?.takeIf { l -> l.isNotBlank() }
                    ?: context.getString(R.string.registration_limit_unlimited)
            )
            // The choice-number container and its separator are shown or hidden together, and both
            // depend on userChoiceNumber being non-null.
            binding.chooseNumberContainer.visibility = if(it.userChoiceNumber != null) {
                VISIBLE
            } else {
                GONE
            }
            binding.viewSeparator3.visibility = if(it.userChoiceNumber == null) {
                GONE
            } else {
                VISIBLE
            }
            binding.userChoiceNumber.text = it.userChoiceNumber
        }

        registrationDetails?.let { details ->
            with(binding) {
                when {
                    // Compared to false explicitly, so a null or true validity falls through to
                    // the status branches. An invalid registration takes precedence over every
                    // status.
                    details.isRegistrationValid == false -> {
                        actionRegisterImage.contentDescription =
                            context.getString(R.string.registration_valid)
                        actionRegisterImage.setImageResource(R.drawable.ic_validate_registration)

                        actionRegisterImage.setOnClickListener(CourseSignOnClickListener(this@CourseRegistrationView, 1))
                    }

                    else -> {
                        val status = details.status
                        val userRegistrationStatus = details.userRegistrationStatus

                        // CLOSED never offers registering. REGISTER_ONLY offers it unless the user
                        // is accepted, not concerned, applied or permanently refused.
                        // ONLY_UNREGISTER offers sign-out for ACCEPTED or ASK, and
                        // REGISTER_AND_UNREGISTER combines both of these.
                        when (status) {
                            CourseRegistrationStatus.CLOSED -> {
                                when (userRegistrationStatus) {
                                    UserRegistrationStatus.NOT_CONCERNING,
                                    UserRegistrationStatus.ACCEPTED -> {
                                        setRegisteredCart(userRegistrationStatus)
                                    }

                                    UserRegistrationStatus.ASK -> {
                                        setAppliedCart(userRegistrationStatus)
                                    }

                                    else -> {
                                        // Any other user status here, including null, gets the
                                        // inactive sign-out icon.
                                        setSignOutInactiveCart(userRegistrationStatus)
                                    }
                                }
                            }
                            CourseRegistrationStatus.REGISTER_ONLY -> {
                                when (userRegistrationStatus) {
                                    UserRegistrationStatus.NOT_CONCERNING,
                                    UserRegistrationStatus.ACCEPTED -> {
                                        setRegisteredCart(userRegistrationStatus)
                                    }

                                    UserRegistrationStatus.ASK -> {
                                        setAppliedCart(userRegistrationStatus)
                                    }

                                    UserRegistrationStatus.REFUSED_PERMANENTLY -> {
                                        setSignOutInactiveCart(userRegistrationStatus)
                                    }

                                    else -> {
                                        // Any remaining user status, including null, makes the
                                        // register action available.
                                        setRegisterAction(details, studentProgrammes)
                                    }
                                }
                            }
                            CourseRegistrationStatus.ONLY_UNREGISTER -> {
                                when (userRegistrationStatus) {
                                    UserRegistrationStatus.NOT_CONCERNING -> {
                                        setRegisteredCart(userRegistrationStatus)
                                    }

                                    UserRegistrationStatus.ACCEPTED,
                                    UserRegistrationStatus.ASK -> {
                                        // Here an ACCEPTED or ASK user can withdraw, whereas under
                                        // CLOSED the same statuses only show cart states.
                                        setSignOutAction(details)
                                    }

                                    else -> {
                                        setSignOutInactiveCart(userRegistrationStatus)
                                    }
                                }

                            }
                            CourseRegistrationStatus.REGISTER_AND_UNREGISTER -> {
                                when (userRegistrationStatus) {
                                    UserRegistrationStatus.NOT_CONCERNING -> {
                                        setRegisteredCart(userRegistrationStatus)
                                    }

                                    UserRegistrationStatus.ACCEPTED,
                                    UserRegistrationStatus.ASK -> {
                                        setSignOutAction(details)
                                    }

                                    UserRegistrationStatus.REFUSED_PERMANENTLY -> {
                                        setSignOutInactiveCart(userRegistrationStatus)
                                    }

                                    else -> setRegisterAction(details, studentProgrammes)
                                }
                            }
                            else -> {
                                // Missing status: no action is set
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the two cart helpers, this accepts a null status, because the catch-all branches can
     * pass one through.
     */
    private fun setSignOutInactiveCart(userRegistrationStatus: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
            context.getString(R.string.signout_action_inactive)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_signout_inactive)
        binding.actionRegisterImage.setOnClickListener(
            courses.registration.ActionClickListener(
                0,
                userRegistrationStatus,
                this
            )
        )
    }

    private fun setSignOutAction(details: CourseRegistrationDetails) {
        binding.actionRegisterImage.contentDescription =
            context.getString(R.string.signout_action)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_signout)
        binding.actionRegisterImage.setOnClickListener(NavigationClickListener(0, this, details))
    }

    /**
     * The !! below holds for every call from bindDetails, since this helper is only reached from
     * branches matching NOT_CONCERNING or ACCEPTED.
     */
    private fun setRegisteredCart(userRegistrationStatus: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
            context.getString(R.string.cart_registered_action)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_cart_registered)
        binding.actionRegisterImage.setOnClickListener(
            ActionClickListener(
                2,
                this,
                userRegistrationStatus!!
            )
        )
    }

    /**
     * Reached only from ASK branches, so the !! below does not see null from bindDetails.
     */
    private fun setAppliedCart(userRegistrationStatus: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
            context.getString(R.string.cart_applied_action)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_cart_applied)
        binding.actionRegisterImage.setOnClickListener(ActionClickListener(2, this, userRegistrationStatus!!))
    }

    /**
     * This is public, so a caller can set the empty-cart action directly. It uses the passed list,
     * not the stored one.
     */
    fun setRegisterAction(
        details: CourseRegistrationDetails,
        studentProgrammes: List<StudentProgramme>?
    ) {
        val res = context.resources
        binding.actionRegisterImage.setImageResource(R.drawable.ic_cart_empty)
        val desc = res.getString(R.string.cart_empty_action)
        binding.actionRegisterImage.contentDescription = desc
        // If programmes are null or empty and isPinRequired is true, the details listener is used.
        // Exactly one programme goes to ProgrammeSelectListener. Anything else goes to
        // PinRegistrationListener with the list as given, possibly null; examples are two
        // programmes, or no programmes with isPinRequired false or null.
        if (studentProgrammes.isNullOrEmpty() && details.isPinRequired == true)
            binding.actionRegisterImage.setOnClickListener(DetailsClickListener(this, 1))
        else if (studentProgrammes != null && studentProgrammes.size == 1)
            binding.actionRegisterImage.setOnClickListener(
                ProgrammeSelectListener(
                    studentProgrammes,
                    details,
                    this
                )
            )
        else
            binding.actionRegisterImage.setOnClickListener(
                PinRegistrationListener(
                    studentProgrammes,
                    details,
                    this
                )
            )
    }

    /**
     * Row clicks attach to clickableArea rather than the frame, so they don't replace the icon
     * listener set by bindDetails.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.clickableArea.setOnClickListener(l)
    }

    companion object {
        const val lastViewId: Int = 0
    }
}
