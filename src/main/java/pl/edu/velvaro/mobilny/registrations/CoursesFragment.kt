/*
 * Shows the courses of one registration round, filtered to the selected term, and lets the user
 * sign on, sign off, open a course or pick a programme and stage. Each model change from the view
 * model runs onModelChanged, which fills the term dropdown and the programme bar, and
 * buildElements, which turns the model into list items for the adapter. Adapter callbacks read
 * serialized details from bundles and send them to registerForCourse, the unregister coroutine or
 * the programme dialog. The dialog's choice comes back through onProgrammeChanged or
 * onProgrammeSelected. An optional round limit from the arguments is compared with the model's
 * registered count before each sign-on.
 */
package pl.edu.velvaro.mobilny.registrations

import lifecycle.LifecycleScopes
import model.UserModel
import app.bundle.BundleBuilder.build as bundleBuilder
import courses.registration.CourseNameComparator as CourseDetailsComparator
import courses.registration.CoursesModel
import courses.registration.ConfirmRegistrationListener as ProgrammeDialogButtonListener
import courses.registration.RegistrationDialogClickListener
import courses.registration.UnregisterCourseCoroutine
import courses.registration.SwitchTermIndexFunction as TermSelectedListener
import app.calendar.FragmentNavigation
import app.calendar.GenderedStringRes
import app.calendar.getGenderedString
import app.calendar.getLocalizedText
import app.map.ProgrammeChangeClickListener
import registrations.adapters.CoursesAdapter
import app.ui.ViewModelLookup.obtainViewModel
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import databinding.CoursesBinding
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.Stages
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesRegister
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.base.UsosListFragment

/**
 * Implements ProgrammeSelectionListener so that SelectProgrammeDialogFragment can hand the chosen
 * programme back to this fragment.
 */
class CoursesFragment : UsosListFragment<CoursesViewModel, CoursesModel>(CoursesViewModel::class),
    SelectProgrammeDialogFragment.ProgrammeSelectionListener {
    /**
     * Assigned in createMainView; every later use, including onModelChanged, snackbars and
     * recyclerView, needs that call to have run first, or lateinit throws.
     */
    lateinit var coursesBinding: CoursesBinding

    /**
     * Read from the arguments on first access and then cached; null, when the argument is absent,
     * means no limit, so the count never blocks sign-on.
     */
    private val roundLimit by lazy {
        arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT") as Int?
    }

    /**
     * Opens the programme picker for a course unless the round limit is already reached, in which
     * case it shows a snackbar instead.
     */
    fun showProgrammeDialog(
        courseDetails: CourseRegistrationDetails,
        programmes: List<StudentProgramme>?
    ) {
        if (roundLimit != null) {
            val currentRegisteredCount =
                viewModel.modelData.value?.registeredCount ?: 0
            // Example: with roundLimit 3 and registeredCount 3 the snackbar shows and the method
            // returns; with count 2 the dialog opens. A missing model value counts as 0.
            if (currentRegisteredCount >= roundLimit!!) {
                // The message is the gendered round-limit text chosen for UserModel.current,
                // formatted with the limit; the !! throws if no current user is set.
                FragmentNavigation.showSnackbar(
                    coursesBinding.root,
                    getString(RoundLimitText.select(UserModel.current!!), roundLimit),
                    0
                )
                return
            }
        }

        val dialog = SelectProgrammeDialogFragment()
        dialog.details = courseDetails
        // A null list becomes empty, so the dialog always receives a list.
        dialog.userProgrammes = programmes ?: emptyList()
        dialog.listener = this

        dialog.show(parentFragmentManager, "SelectProgrammeDialog")
    }

    @SuppressLint("SetTextI18n")
    fun showRegistrationDialog(
        courseRegistrationDetails: CourseRegistrationDetails,
        programme: StudentProgramme?,
        programmes: List<StudentProgramme>?
    ) {
        // Builds a plain title-less dialog from a layout instead of a DialogFragment. Its register
        // button gets the radio group so that it can read whichever stage is checked when clicked.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_register_for_course)
        val stageRadioGroup = dialog.findViewById<View>(R.id.stage_radio_group) as RadioGroup

        dialog.findViewById<Button>(R.id.button_register)
            .setOnClickListener(
                RegistrationDialogClickListener(
                    dialog,
                    stageRadioGroup,
                    programme,
                    this,
                    courseRegistrationDetails
                )
            )

        // The select-programme button gets the same details and programme list, so the user can go
        // back to choosing a programme from this dialog.
        dialog.findViewById<Button>(R.id.button_select_programme)
            .setOnClickListener(
                ProgrammeDialogButtonListener(this, courseRegistrationDetails, programmes, dialog)
            )

        // A null programme or one with no stages leaves the radio group empty and nothing checked.
        val stages: List<Stages>? = programme?.stages

        if (stages?.isNotEmpty() == true) {
            // Destructuring follows the component order of Stages: id, then description, then
            // name.
            for ((stageId, stageDescription, stageName) in stages) {
                // Stages without an id are skipped, since the id is what the button's tag carries
                // to the register listener.
                if (stageId == null) {
                    continue
                }

                val stageRadioButton =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.radio_button, stageRadioGroup, false) as RadioButton
                stageRadioButton.text = "${stageDescription.getLocalizedText()} ($stageName)"
                // A generated unique id lets RadioGroup.check select the button; the tag keeps the
                // stage id for reading back.
                stageRadioButton.id = View.generateViewId()
                stageRadioButton.tag = stageId
                stageRadioGroup.addView(stageRadioButton)
            }

            // Preselects the first added button; if every stage was skipped there is no child and
            // nothing is checked.
            stageRadioGroup.getChildAt(0)?.let { stageRadioGroup.check(it.id) }
        }

        dialog.show()
    }

    /**
     * Inflates the binding attached to the swipe layout, keeps it in coursesBinding and gives the
     * list a vertical linear layout manager before returning the root.
     */
    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View = CoursesBinding
        .inflate(inflater, parent, true)
        .apply {
            coursesBinding = this
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }.root

    override val titleResId = R.string.navbar_courses

    override val checkedItemId = R.id.navbar_courses

    override val swipeEnabled: Boolean = true


    /**
     * Formats the programme as "id - localized description" inside the selected_programme string,
     * e.g. id ABC with description Physics gives that resource filled with "ABC - Physics".
     */
    fun getProgrammeString(programme: StudentProgramme?): String {
        return requireContext().getString(
            R.string.selected_programme,
            "${programme?.programme?.id} - ${programme?.programme?.description.getLocalizedText()}"
        )
    }

    /**
     * Rebuilds the term dropdown on every model change from selectedTermIndex and the term names;
     * a term with no name shows an empty LangDict.
     */
    override fun onModelChanged(model: CoursesModel) {

        coursesBinding.termDropdown.setItems(
            model.selectedTermIndex,
            ArrayList(model.terms.map { it.name ?: LangDict() })
        )


        // The new listener forwards dropdown selections to the view model.
        coursesBinding.termDropdown.onItemSelectedListener = TermSelectedListener(viewModel)

        val userProgrammes = model.userProgrammes
        // With no programmes, nothing below runs, so the programme container keeps whatever
        // visibility it had.
        if (userProgrammes.isNotEmpty()) {
            val courses: List<CourseRegistrationDetails> = model.courseDetails

            // A null isPinRequired counts as not required; the programme bar is shown only when at
            // least one course needs a PIN.
            val hasPinCode = courses.any { it.isPinRequired == true }

            coursesBinding.chooseProgrammeContainer.visibility = if (hasPinCode) View.VISIBLE else View.GONE


            if (hasPinCode) {
                // More than one programme: show the selected one or a prompt, plus a change
                // button. Exactly one: show it and hide the button.
                if (userProgrammes.size > 1) {
                    // When UserModel.current is null the programme text is left unchanged.
                    UserModel.current?.let { gender ->
                        val selectedProgrammeId = model.selectedProgrammeId
                        coursesBinding.programmeText.text =
                            if (userProgrammes.isNotEmpty() && userProgrammes.any { it.id == selectedProgrammeId }) {
                                requireContext()
                                    .getString(R.string.selected_programme,
                                        userProgrammes.filter { it.id == selectedProgrammeId }
                                            .map { "${it.programme?.id} - ${it.programme?.description.getLocalizedText()}" }
                                            .firstOrNull()
                                    )
                            } else {
                                getGenderedString(
                                    requireContext(),
                                    gender,
                                    ProgrammeNameText
                                )
                            }
                    }

                    coursesBinding.buttonChangeProgramme.visibility = View.VISIBLE
                    coursesBinding.buttonChangeProgramme
                        .setOnClickListener(
                            ProgrammeChangeClickListener(1, this, model)
                        )
                } else {
                    // first() cannot fail here because the list was checked to be non-empty.
                    coursesBinding.programmeText.text =
                        this.getProgrammeString(userProgrammes.first())
                    coursesBinding.buttonChangeProgramme.visibility = View.GONE
                }
            }
        }
    }

    /** A programme chosen without a stage: kept for the round, and the course registered with it. */
    override fun onProgrammeChanged(details: CourseRegistrationDetails, newProgramme: StudentProgramme) {
        // The selection is stored on the view model before registerForCourse launches its
        // coroutine.
        viewModel.selectedProgrammeId = newProgramme.id
        registerForCourse(details, newProgramme)
    }

    /** A programme chosen to link the course to one of its stages: the registration dialog lists them. */
    override fun onProgrammeSelected(
        details: CourseRegistrationDetails,
        newProgramme: StudentProgramme,
        programmes: List<StudentProgramme>
    ) = showRegistrationDialog(details, newProgramme, programmes)

    override val emptyMessageRes =
        R.string.student_programme_not_assigned
    /**
     * Backed by the binding, so it is valid only after createMainView.
     */
    override val recyclerView get() = coursesBinding.recyclerView

    /**
     * Each callback receives a Bundle and decodes its values with as?, so a missing key or a value
     * of the wrong type gives null and the callback does nothing.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        CoursesAdapter(
            elements,

            onItemClick = { bundle: Bundle ->
                val courseRegistrationRoundCourse =
                    bundle.getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as? CourseRegistrationDetails
                val courseID = courseRegistrationRoundCourse?.course?.id
                if (courseID != null && courseRegistrationRoundCourse?.termId != null) {
                    // Opens the course page only when both the course id and the term id are
                    // present.
                    val courseFragment = CourseFragment()
                    courseFragment.arguments = bundleBuilder(
                        "COURSE_ID" to courseRegistrationRoundCourse.course?.id,
                        "TERM_ID" to courseRegistrationRoundCourse.termId
                    )
                    FragmentNavigation.addFragmentWithDefaults(
                        courseFragment,
                        this.fragmentManager
                    )
                }
            },
            signOnClickHandler = { it ->
                val courseRegistrationRoundCourse =
                    it?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                val selectedProgramme =
                    it?.getSerializable("COURSES_ITEM_VIEW_SELECTED_PROGRAMME") as? StudentProgramme
                if (courseRegistrationRoundCourse != null) {
                    // Same limit check as in showProgrammeDialog; registerForCourse checks again
                    // before calling the API.
                    if (roundLimit != null) {
                        val currentRegisteredCount =
                            viewModel.modelData.value?.registeredCount ?: 0
                        if (currentRegisteredCount < roundLimit!!) {
                            registerForCourse(courseRegistrationRoundCourse, selectedProgramme)
                        } else {
                            FragmentNavigation.showSnackbar(
                                coursesBinding.root,
                                getString(
                                    RoundLimitText.select(UserModel.current!!),
                                    roundLimit
                                ),
                                0
                            )
                        }
                    } else {
                        registerForCourse(courseRegistrationRoundCourse, selectedProgramme)
                    }
                }
            },
            signOffClickHandler = {
                val courseRegistrationRoundCourse =
                    it?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                if (courseRegistrationRoundCourse != null) {
                    // Runs in the fragment's lifecycle scope; what follows the unregistration is
                    // done inside UnregisterCourseCoroutine.
                    LifecycleScopes.of(this).launch {
                        UnregisterCourseCoroutine(this@CoursesFragment, courseRegistrationRoundCourse).unregister()
                    }
                }
            },
            programmeSelectHandler = {
                val courseRegistrationRoundCourse =
                    it?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                val userProgrammes =
                    it?.getSerializable("COURSES_ITEM_VIEW_USER_PROGRAMMES") as? List<StudentProgramme>
                if (courseRegistrationRoundCourse != null && userProgrammes != null) {
                    // The picker opens only when both the course details and the programme list
                    // decode.
                    this.showProgrammeDialog(courseRegistrationRoundCourse, userProgrammes)
                }
            }
        )

    /**
     * Turns the model into list items: courses of the selected term that have a non-empty
     * localized name, sorted by the course comparator, each titled with that name and described by
     * the course id.
     */
    override fun buildElements(model: CoursesModel): List<ListItem> {
        val terms: List<Term> = model.terms
        val selectedTermIndex: Int = model.selectedTermIndex
        // Guards the index: with two terms an index of 2 or -1 gives an empty list, as does any
        // index when there are no terms.
        if (selectedTermIndex !in terms.indices) {
            return emptyList()
        }
        val selectedTerm: Term = terms[selectedTermIndex]
        return model.courseDetails
            .filter { it.course?.name.getLocalizedText().isNotEmpty() && it.termId == selectedTerm.id }
            .sortedWith(CourseDetailsComparator())
            .map {
                GenericListItemContent(
                    title = it.course?.name.getLocalizedText(),
                    description = it.course?.id!!,
                    arguments = bundleBuilder(
                        "COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE" to it,
                        "COURSES_FRAGMENT_PROGRAMMES" to model.userProgrammes
                    )
                )
            }
    }

    /**
     * Registers the course asynchronously in the lifecycle scope, with an optional programme and
     * stage, then refreshes the cart and reports the result in a snackbar.
     */
    fun registerForCourse(
        courseRegistrationDetails: CourseRegistrationDetails,
        programme: StudentProgramme?
    ) {
        LifecycleScopes.of(this).launch {
            try {
                // A missing round id fails this cast; the exception is caught below and shows the
                // error snackbar.
                val roundId = arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String
                val currentRegisteredCount =
                    viewModel.modelData.value?.registeredCount ?: 0
                // Rechecked inside the coroutine because the count may have changed since the
                // click handler checked it.
                if (roundLimit != null && currentRegisteredCount >= roundLimit!!) {
                    FragmentNavigation.showSnackbar(
                        coursesBinding.root,
                        getString(RoundLimitText.select(UserModel.current!!), roundLimit),
                        0
                    )
                } else {
                    // The !! on course id, term id and isPinRequired sit inside the try, so a
                    // missing value ends in the error snackbar rather than an uncaught exception.
                    registrationCoursesRegister(
                        roundId,
                        courseRegistrationDetails.course?.id!!,
                        courseRegistrationDetails.termId!!,
                        courseRegistrationDetails.isPinRequired!!,
                        programme?.id,
                        programme?.stageId
                    )

                    // The cart's current value is cleared before refresh, so its previous contents
                    // are dropped ahead of the new data.
                    val cartViewModel =
                        obtainViewModel(CartViewModel::class)
                    cartViewModel.modelData.value = null

                    cartViewModel.refresh()

                    FragmentNavigation.showSnackbar(
                        coursesBinding.root,
                        getString(R.string.course_registered),
                        0
                    )
                }
            } catch (e: Exception) {
                FragmentNavigation.showSnackbar(
                    coursesBinding.root,
                    getString(R.string.course_registration_error),
                    0
                )
            } finally {
                // Runs after success, the limit snackbar and failure alike, so the list and
                // registered count are reloaded in every case.
                this@CoursesFragment.reload()
            }
        }
    }

    /**
     * Pairs of string resources whose variant is chosen from the current user through select or
     * getGenderedString.
     */
    companion object {
        private val RoundLimitText = GenderedStringRes(R.string.round_limit_m, R.string.round_limit_f)
        val SignOnErrorText = GenderedStringRes(R.string.missing_user_gender_m, R.string.missing_user_gender_f)
        private val ProgrammeNameText = GenderedStringRes(R.string.programme_name_m, R.string.programme_name_f)
    }
}
