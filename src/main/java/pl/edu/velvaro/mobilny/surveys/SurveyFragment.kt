/*
 * Shows one survey and sends its answers: bindModel fills a header from the loaded ModelHolder and
 * turns the model's question list into stepper questions, each tagged with the texts of the
 * questions it is nested under. The stepper calls back through onStepClicked, which runs the
 * submit check in onQuestionsLoaded, and through onCancel, which, like the system back press,
 * opens the leave dialog. The shared editable flag lets answers go out at most once, since it is
 * cleared before the submit coroutine starts and also by lockSurvey. lockSurvey in the companion
 * freezes the answer views, drops the survey from the cached models and pops this screen.
 */
package pl.edu.velvaro.mobilny.surveys

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.RadioGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.SurveyStepperListener
import app.calendar.fromHtml2
import app.calendar.localizeOrDefault
import app.calendar.popOneFromBackStack
import app.calendar.setSelectableBackground
import app.calendar.showSnackbar
import app.calendar.showSnackbarRes
import app.model.ModelHolder
import app.survey.ChoiceQuestion
import app.survey.NumericTextQuestion
import app.survey.Question
import app.survey.QuestionsCallback
import app.survey.TextQuestion
import app.surveys.CourseLinkClickListener
import app.surveys.NoOpDialogListener
import app.surveys.OpenUserProfileAction
import app.surveys.RemoveSurveyAction
import app.surveys.ShowPersonInfoAction
import app.surveys.submitSurveyAnswers
import app.surveys.SurveyDismissListener
import app.ui.ViewModelLookup
import app.ui.binding.FragmentSurveyBinding
import app.ui.listeners.ActionClickListener
import app.ui.listeners.ItemClickListener
import java.util.LinkedList
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel

class SurveyFragment : UsosFragment<SurveyViewModel, ModelHolder>(SurveyViewModel::class), QuestionsCallback,
    View.OnTouchListener, SurveyStepperListener {
    override val titleResId: Int = R.string.menu_surveys_single_title
    /**
     * Cleared on the first accepted submission and by lockSurvey; while false, onQuestionsLoaded
     * returns at once.
     */
    var editable = true
    lateinit var binding: FragmentSurveyBinding
    /**
     * Set in createMainView from the SURVEY_ID argument; lockSurvey reads it to drop this survey
     * from the list and the cache.
     */
    lateinit var surveyId: String

    /**
     * Acts as the submit step despite its name: it checks that something was answered and only
     * then launches submitSurveyAnswers.
     */
    override fun onQuestionsLoaded(steps: ArrayList<Question>) {
        if (!editable)
            return
        // A Boolean, true when any choice or numeric question is answered; TextQuestion steps are
        // filtered out, so a survey whose only answer is the free comment counts as unanswered.
        val stepsWithAtLeastOneAnswer = steps.filter { q ->
            q !is TextQuestion
        }.any { q ->
            q.isAnswered()
        }
        // On refusal editable stays true, so the user can answer more and press the button again.
        if (steps.isEmpty() || !stepsWithAtLeastOneAnswer) {
            showSnackbarRes(binding.root, R.string.surveys_no_response_message)
            return
        }
        // Cleared before the launch, so clicks made while the coroutine runs return early instead
        // of sending twice.
        editable = false
        lifecycleScope.launch { submitSurveyAnswers(steps) }
    }

    /** The last question's button sends the answers. */
    override fun onStepClicked(step: Int) = onQuestionsLoaded(binding.surveyStepper.questions)

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSurveyBinding.inflate(inflater, container, false)
        // Lets onTouch keep the parent layout from taking over scroll gestures inside the survey.
        binding.scrollView.setOnTouchListener(this)
        binding.surveyStepper.surveyStepperListener = this
        // Throws a NullPointerException if the fragment was opened without a SURVEY_ID argument.
        surveyId = arguments?.getString("SURVEY_ID")!!
        return binding.root
    }

    override fun bindModel(model: ModelHolder) {
        val surveyModel = model
        when {
            // An unavailable survey gets only a modal dialog that cannot be cancelled by back or
            // outside taps; nothing else is bound and no questions are built.
            surveyModel.isUnavailable -> {
                val dialog = Dialog(requireContext())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_unavailable_survey)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.findViewById<View>(R.id.backButton).setOnClickListener(
                    ActionClickListener(
                        dialog,
                        this
                    )
                )
                dialog.show()
            }
            else -> {
                // Only COURSE_UNIT surveys get the course header and lecturer section; other kinds
                // use showUnavailableState, but their questions are still built below.
                when (surveyModel.kind) {
                    ModelHolder.Kind.COURSE_UNIT -> {
                        val unit = surveyModel.courseUnit
                        // Without a course unit the header falls back to the survey's own title
                        // and subtitle, with no course link.
                        if (unit != null) {
                            binding.textCourseName.text = unit.courseName.localizeOrDefault(default = "")
                            binding.textClassType.text = unit.classType.localizeOrDefault(default = "")
                            binding.textCourseId.text = unit.courseId ?: ""
                            binding.textGroupNumber.text = getString(R.string.group_no, unit.groupNumber)
                            binding.textTermId.text = unit.termId

                            setExpandedState(true)
                            binding.layoutCourseName.setSelectableBackground(requireContext(), true)
                            binding.layoutCourseName.setOnClickListener(
                                ItemClickListener(
                                    2,
                                    surveyModel,
                                    this
                                )
                            )
                            binding.layoutCourseId.visibility = View.VISIBLE
                            binding.layoutCourseId.setSelectableBackground(requireContext(), true)
                            binding.layoutCourseId.setOnClickListener(
                                CourseLinkClickListener(
                                    surveyModel,
                                    this
                                )
                            )
                            // Moves focus and the screen reader to the course header so reading
                            // starts at the top.
                            binding.layoutCourseName.requestFocus()
                            binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                        } else {
                            binding.textCourseName.text = surveyModel.title.localizeOrDefault("")
                            binding.textClassType.text = surveyModel.subtitle.localizeOrDefault("")
                            setExpandedState(false)
                            binding.layoutCourseId.visibility = View.GONE
                        }
                        val lecturer = surveyModel.user
                        if (lecturer != null) {
                            val lecturerContainer = binding.layoutLecturers
                            // Emptied first so that binding the model again does not stack a
                            // second lecturer view.
                            lecturerContainer.removeAllViews()
                            val personView = PersonView(requireContext())
                            personView.bindUser(lecturer)
                            personView.setOnPersonClickListener(OpenUserProfileAction(this))
                            personView.setOnMailClickListener(ShowPersonInfoAction(personView, this))
                            lecturerContainer.addView(personView)
                        } else {
                            // With no lecturer the whole section is hidden, header and divider
                            // included.
                            binding.dividerLecturers.visibility = View.GONE
                            binding.textLecturersHeader.visibility = View.GONE
                            binding.layoutLecturers.visibility = View.GONE
                        }
                    }
                    else -> showUnavailableState(surveyModel)

                }
                binding.surveyStepper.scrollView = binding.scrollView
                // Old steps are removed so a rebind replaces the questions rather than appending
                // to them.
                binding.surveyStepper.clear()
                val description = surveyModel.description
                // A null or empty description hides both the text and its divider.
                if(description != null && description.isNotEmpty()) {
                    binding.textDescription.text = description.fromHtml2()
                } else {
                    binding.textDescription.visibility = View.GONE
                    binding.dividerDescription.visibility = View.GONE
                }
                // Texts of the enclosing questions, one per nesting level
                val questionPath = LinkedList<String>()
                val questions = ArrayList<Question>()
                // Throws if questionModels is null; the models are read in order and their level
                // values describe the nesting.
                for (question in surveyModel.questionModels!!) {
                    val questionId = question.id
                    val answers = question.answers!!
                    // Answers are grouped by id and each id keeps the text of its first answer, so
                    // duplicate ids collapse to one option.
                    val answersMap = answers.groupBy { it.id!! }
                    val answersFlatten = answersMap.mapValues { entry ->
                        entry.value.firstOrNull()?.text.localizeOrDefault("")
                    }

                    // Trims the path to the question's level. With levels 0, 1, 1, 0 for A, B, C,
                    // D: A gets [], B gets [A], C gets [A] after B is dropped, and D gets [].
                    while (questionPath.size > question.level) {
                        questionPath.removeLast()
                    }
                    // A question with answers becomes a choice, one without answers but allowing a
                    // comment becomes a numeric text input, and any other question adds no step
                    // but still serves as a heading for the deeper ones.
                    if (answersFlatten.isNotEmpty()) {
                        questions.add(
                            ChoiceQuestion(
                                questionId!!,
                                question.text.localizeOrDefault(""),
                                answersFlatten,
                                questionPath.toList()
                            )
                        )
                    } else if (question.allowComment) {
                        questions.add(
                            NumericTextQuestion(
                                questionId!!,
                                question.text.localizeOrDefault(""), questionPath.toList(),
                                question.maxCommentLength
                            )
                        )
                    }
                    // Pushed for every question, including ones that added no step, so deeper
                    // questions list it in their path.
                    questionPath.add(question.text.localizeOrDefault(""))
                }
                // The optional free comment is always the last step and has no id and no path.
                if (surveyModel.hasOtherQuestion) {
                    val question = TextQuestion(
                        null, requireContext().getString(
                            R.string.other_question_comment
                        ), listOf()
                    )
                    questions.add(question)
                }
                binding.surveyStepper.setSteps(questions)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the callback is removed with the view; every back press
        // opens the leave dialog instead of leaving directly.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackPressed() }
    }

    /**
     * Always reports the press as handled.
     */
    fun onBackPressed(): Boolean {
        showLeaveDialog()
        return true
    }

    /**
     * Called by the stepper when the user cancels; it asks for confirmation the same way a back
     * press does.
     */
    override fun onCancel() {
        showLeaveDialog()
    }

    /**
     * Shows only the title and subtitle, with the course link and lecturer section hidden and the
     * header collapsed.
     */
    fun showUnavailableState(model: ModelHolder) {
        binding.textCourseName.text = model.title.localizeOrDefault("")
        binding.layoutCourseId.visibility = View.GONE
        binding.textClassType.text = model.subtitle.localizeOrDefault("")
        binding.dividerLecturers.visibility = View.GONE
        binding.textLecturersHeader.visibility = View.GONE
        binding.layoutLecturers.visibility = View.GONE
        setExpandedState(false)
        binding.layoutCourseName.requestFocus()
        binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    /**
     * Changes only the chevron icon and its spoken description; no section is shown or hidden
     * here.
     */
    fun setExpandedState(expanded: Boolean) {
        if (expanded) {
            binding.imageExpand.setImageResource(R.drawable.ic_chevron_up)
            binding.imageExpand.contentDescription = getString(R.string.accessibility_collapse)
        } else {
            binding.imageExpand.setImageResource(R.drawable.ic_chevron_down)
            binding.imageExpand.contentDescription = getString(R.string.accessibility_expand)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (view.id) {
            R.id.scrollView -> {
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        // Let the parent intercept touches again once the gesture ends
                        view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    else -> {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return false
    }

    /**
     * Confirming runs SurveyDismissListener with this fragment; cancelling does nothing and leaves
     * the survey open.
     */
    fun showLeaveDialog() {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setMessage(R.string.leave_survey_title)
        dialog.setPositiveButton(
            R.string.leave_survey_dismiss,
            SurveyDismissListener(this)
        )
        dialog.setNegativeButton(R.string.cancel, NoOpDialogListener())
        dialog.show()
    }

    companion object {
        // Makes the answers read-only, drops the survey from the caches and leaves the screen
        fun lockSurvey(surveyFragment: SurveyFragment) {
            // questionViews is read by the same index as questions, and the first child of each
            // content container is taken as the RadioGroup or EditText; a missing child gives null
            // and is skipped.
            surveyFragment.binding.surveyStepper.questions.forEachIndexed { index, question ->
                if (question is ChoiceQuestion) {
                    val radioView =
                        surveyFragment.binding.surveyStepper.questionViews[index].contentContainer.getChildAt(0) as RadioGroup?
                    if (radioView != null) {
                        for (i in 0 until radioView.childCount) {
                            // Each radio button is made unclickable so the chosen option can no
                            // longer change.
                            radioView.getChildAt(i).isClickable = false
                        }
                    }
                } else if (question is NumericTextQuestion) {
                    val textView =
                        surveyFragment.binding.surveyStepper.questionViews[index].contentContainer.getChildAt(0) as EditText?
                    textView?.isFocusable = false
                }
            }
            // Blocks any later submission from the stepper button.
            surveyFragment.editable = false
            showSnackbar(surveyFragment.binding.root, surveyFragment.getString(R.string.surveys_locked_message), -1)

            val viewModel = surveyFragment.viewModel
            // Dropped from this view model's cache so the locked survey is not shown again from
            // stored data.
            viewModel.removeCachedSurvey(surveyFragment.surveyId)

            // Refreshing the other screens is best effort
            try {
                val listViewModel = with(ViewModelLookup) {
                    surveyFragment.obtainViewModel(SurveysListViewModel::class)
                }
                // Removes the survey from the list screen's model by its id.
                listViewModel.updateModel(
                    RemoveSurveyAction(
                        surveyFragment.surveyId
                    ), true
                )
                val dashboardViewModel = with(ViewModelLookup) {
                    surveyFragment.obtainViewModel(DashboardViewModel::class)
                }
                // Reloads the dashboard from its current model data so it reflects the removed
                // survey.
                dashboardViewModel.loadModel(dashboardViewModel.modelData)
            } catch (ignore: Throwable) {
            }
            // Runs last, after the views are frozen and the caches updated.
            surveyFragment.popOneFromBackStack()
        }

        const val INITIAL_STEP_INDEX = 0
    }
}
