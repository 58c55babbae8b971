/*
 * A card showing one student's grade in a session, with a header holding the grade symbol and a
 * fold arrow, and a detail section holding grader, status, comments, grade picker, acquisition
 * date and save button. bindGrade fills all of it from a StudentGrade and the allowed grades,
 * working out whether the grade can be edited and which parts show. Pressing save builds a
 * GradeSessionEditModel from the form's values at that moment and passes it to the handler set
 * through onGradeSaveRequested. saveState and restoreState copy the form and fold state into and
 * out of a Bundle, and after a restore that Bundle is the caller's own object.
 */
package app.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import utils.formatDate
import utils.parseCalendar
import app.calendar.ViewAnimations
import app.grades.model.GradeSessionEditModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.examrep.WhyCannotEditGrade
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

/**
 * The layout is inflated and every child is looked up once in init, so the fields never change
 * afterwards and only their contents are rebound.
 */
class ExpandableSectionFragment(context: Context) : RelativeLayout(context, null, 0) {
    private val cardView: CardView
    private val headerLayout: LinearLayout
    private val contentLayout: LinearLayout
    private val expandIndicator: ImageView
    val titleText: TextView
    private val gradeSymbolText: TextView
    private val graderAndDateLine: InfoLineView
    private val editStatusLine: InfoLineView
    private val extraInfoLine: InfoLineView
    private val additionalInfoLine: InfoLineView
    private val publicCommentView: CommentView
    private val privateCommentView: CommentView
    private val saveButton: Button
    private val gradeSelectView: SelectGradeView
    private val acquisitionDateView: SelectAcquisitionDateView

    /**
     * Starts empty; restoreState replaces it with the caller's Bundle, so later saveState calls
     * write into that same object.
     */
    private var stateBundle: Bundle = Bundle()

    /**
     * A no-op by default, so a save pressed before a handler is set does nothing.
     */
    private var gradeSaveHandler: (GradeSessionEditModel) -> Unit = DefaultGradeSaveHandler

    /**
     * The save button's listener reads this field each time it fires, so a handler set after
     * bindGrade still receives the next save.
     */
    var onGradeSaveRequested
        get() = gradeSaveHandler
        set(value) {
            gradeSaveHandler = value
        }

    /**
     * Null until bindGrade runs; the !! in currentGrade throws NullPointerException if it is read
     * before then.
     */
    private var studentGrade: StudentGrade? = null

    /** The bound grade, and the form's fields, as the grade save listener reads them. */
    val currentGrade: StudentGrade get() = studentGrade!!
    val gradeField: SelectGradeView get() = gradeSelectView
    val commentField: CommentView get() = publicCommentView
    val privateCommentField: CommentView get() = privateCommentView
    val dateField: SelectAcquisitionDateView get() = acquisitionDateView

    /** While a save runs, the save button is off (setSaveButtonEnabled(true) greys it out). */
    fun setLoading(loading: Boolean) = setSaveButtonEnabled(loading)

    /** Hands the form's contents to the save handler. */
    fun onSave(model: GradeSessionEditModel) = gradeSaveHandler(model)

    /** The detail section, its arrow and the saved state, as the card's fold listener (FragmentClickListener kind 2) reads them. */
    internal val content: LinearLayout get() = contentLayout
    internal val arrow: ImageView get() = expandIndicator
    internal val savedState: Bundle get() = stateBundle

    /** The detail section's height at the card's width, as [measureContent] last found it. */
    internal val contentHeight get() = contentLayout.measuredHeight

    /**
     * Uses the view's current width, which is 0 before the first layout pass, so call it once the
     * card has been laid out.
     */
    internal fun measureContent() = ViewAnimations.measureAtWidth(contentLayout, width)

    private var possibleGrades: List<GradeValue>? = null

    /**
     * The layout must be inflated into this view before the findViewById calls, and the keyboard
     * hook runs last so that it reaches every inflated child.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.exp_section, this)

        cardView = findViewById(R.id.card_view)
        headerLayout = findViewById(R.id.header_layout)
        contentLayout = findViewById(R.id.content_layout)

        // Header children are searched within headerLayout and detail children within
        // contentLayout, so each lookup stays inside its own section.
        expandIndicator = headerLayout.findViewById(R.id.expand_indicator)
        titleText = headerLayout.findViewById(R.id.title_text)

        gradeSymbolText = headerLayout.findViewById(R.id.grade_symbol_text)

        graderAndDateLine = contentLayout.findViewById(R.id.grade_session_grader_line)
        editStatusLine = contentLayout.findViewById(R.id.grade_session_status_line)
        extraInfoLine = contentLayout.findViewById(R.id.grade_session_extra_infoline)
        additionalInfoLine = contentLayout.findViewById(R.id.grade_session_additional_infoline)
        publicCommentView = contentLayout.findViewById(R.id.grade_session_comment)
        privateCommentView = contentLayout.findViewById(R.id.grade_session_private_comment)
        saveButton = contentLayout.findViewById(R.id.save_button)
        gradeSelectView = contentLayout.findViewById(R.id.grade_session_select)
        acquisitionDateView = contentLayout.findViewById(R.id.grade_session_acquisition_date)

        expandIndicator.contentDescription = context.getString(R.string.expand_grade)

        setupHideKeyboard(this)
    }

    /**
     * Decides whether tapping the header folds the detail section: editable grades always fold,
     * while read-only ones fold only if at least one info view is visible.
     */
    private fun setExpandable(isEditable: Boolean) {

        if (isEditable) {
            headerLayout.setOnClickListener {
                if (contentLayout.visibility == View.GONE) {
                    contentLayout.visibility = View.VISIBLE
                } else {
                    contentLayout.visibility = View.GONE
                }
            }
            expandIndicator.visibility = View.VISIBLE
        } else {

            var isExpandable = false

            val infoLines = listOf<View>(
                    graderAndDateLine,
                    editStatusLine,
                    publicCommentView,
                    privateCommentView,
                    extraInfoLine,
                    additionalInfoLine,
                    acquisitionDateView
            )

            // Stops at the first visible view; for example, a visible public comment alone is
            // enough to keep a read-only card foldable.
            for (view in infoLines) {
                if (view.visibility == View.VISIBLE) {
                    isExpandable = true
                    break
                }
            }

            if (isExpandable) {
                headerLayout.setOnClickListener {
                    if (contentLayout.visibility == View.GONE) {
                        contentLayout.visibility = View.VISIBLE
                    } else {
                        contentLayout.visibility = View.GONE
                    }
                }
                expandIndicator.visibility = View.VISIBLE
            } else {
                // The empty listener replaces any toggle left by an earlier bind of this view, and
                // INVISIBLE keeps the arrow's space in the header so the layout doesn't shift.
                headerLayout.setOnClickListener { }
                expandIndicator.visibility = View.INVISIBLE
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener(KeyboardHidingTouchListener())
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * isEnabled receives the negated flag, so false, as bindGrade passes it, makes the button
     * clickable with the themed primary background and white text.
     */
    fun setSaveButtonEnabled(enabled: Boolean) {
        saveButton.isEnabled = !enabled

        if (enabled) {
            saveButton.setBackgroundColor(Color.GRAY)
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background =
                    resources.getDrawable(R.drawable.bg_primary_button, context.theme)
            saveButton.setTextColor(Color.WHITE)
        }
    }

    /**
     * Writes into stateBundle, which is the Bundle last given to restoreState if there was one;
     * the card counts as expanded when its content is VISIBLE or INVISIBLE.
     */
    fun saveState() {
        stateBundle.putString(STATE_PUBLIC_COMMENT, publicCommentView.getText())
        stateBundle.putString(STATE_PRIVATE_COMMENT, privateCommentView.getText())
        stateBundle.putString(STATE_NEW_GRADE, gradeSelectView.selection)
        stateBundle.putString(STATE_ACQUISITION_DATE, acquisitionDateView.date)
        stateBundle.putBoolean(STATE_EXPANDED, contentLayout.visibility != View.GONE)
    }

    /**
     * Missing keys come back as null and a missing expanded flag falls back to DEFAULT_EXPANDED,
     * so an empty Bundle folds the card and hands null to every field.
     */
    fun restoreState(state: Bundle) {
        stateBundle = state

        val isExpanded = state.getBoolean(
                STATE_EXPANDED,
                DEFAULT_EXPANDED
        )
        contentLayout.apply {
            // Visibility is written only when it has to change, leaving a matching state
            // untouched.
            if (isExpanded && visibility == View.GONE) {
                visibility = View.VISIBLE
            } else if (!isExpanded && visibility != View.GONE) {
                visibility = View.GONE
            }
        }

        val public = state.getString(STATE_PUBLIC_COMMENT)
        publicCommentView.setContentText(public)

        val private = state.getString(STATE_PRIVATE_COMMENT)
        privateCommentView.setContentText(private)

        val grade = state.getString(STATE_NEW_GRADE)
        gradeSelectView.selectOption(grade)

        val acquisitionDate = state.getString(STATE_ACQUISITION_DATE)
        acquisitionDateView.date = acquisitionDate
    }

    /**
     * Fills the whole card for one grade and can be called again on the same view; it also resets
     * the save button and ends with setExpandable, which reads the visibility set here.
     */
    fun bindGrade(studentGrade: StudentGrade, possibleGrades: List<GradeValue>) {
        val session = studentGrade.session
        this.studentGrade = studentGrade
        this.possibleGrades = possibleGrades

        // A missing flag counts as allowed: isEditable null with no session gives true, while
        // isEditable true in a session whose isOpen is false gives false.
        val isEditable =
                (studentGrade.isEditable ?: true) && (session?.isOpen ?: true)

        val grade = studentGrade.gradeValue
        val symbol = grade?.symbol ?: "—"
        // Looks the bound symbol up in the allowed list to learn whether it passes; a symbol that
        // is not in the list leaves passes null.
        val possibleGrade = possibleGrades.firstOrNull { it.symbol == grade?.symbol }
        val passes = possibleGrade?.passes

        gradeSymbolText.text = symbol

        if (grade?.symbol == null) {
            gradeSymbolText.contentDescription = context.getString(R.string.no_grade)
        } else {
            gradeSymbolText.contentDescription = context.getString(R.string.grade, symbol)
        }

        // Grey for no grade, red only when the match says it fails, and green otherwise, so a
        // symbol missing from possibleGrades shows green.
        val color = when {
            grade == null -> R.drawable.tile_circle_grey
            passes == false -> R.drawable.tile_circle_red
            else -> R.drawable.tile_circle_green
        }

        gradeSymbolText.background = ContextCompat.getDrawable(context, color)

        val grader = studentGrade.grader
        val firstName = grader?.firstName
        val lastName = grader?.lastName
        // A name appears only when both parts are present; a grader with only a last name yields
        // null and drops out of the grader line below.
        val graderName = if (firstName != null && lastName != null) "$firstName $lastName" else null
        // The status line is filled only for an open session and hidden otherwise.
        val graderSet = session?.isOpen == true

        val gradeLegend = context.getString(R.string.grade_num__number)

        if (graderSet) {
            // Maps the reason code to its message; a null reason gives the status line a null
            // value.
            val whyCannotEditInfo = when (studentGrade.whyCannotEditGrade) {
                WhyCannotEditGrade.RESIGNATION -> context.getString(
                        R.string.grade_session_not_editable_because_of_student_resignation
                )
                WhyCannotEditGrade.INACTIVE_LINKS -> context.getString(
                        R.string.grade_session_not_editable_because_student_inactive
                )
                WhyCannotEditGrade.INACTIVE_LINKS_ONLY -> context.getString(
                        R.string.grade_session_not_editable_because_student_assignment_ended_and_no_other_links
                )
                WhyCannotEditGrade.INACTIVE_LINK -> context.getString(
                        R.string.grade_session_not_editable_because_student_assignment_ended_and_no_other_links
                )
                WhyCannotEditGrade.INACTIVE_STUDENT -> context.getString(
                        R.string.grade_session_not_editable_because_student_inactive_2
                )
                WhyCannotEditGrade.MISSING_WRITE_ACCESS -> context.getString(
                        R.string.grade_session_not_editable_because_no_edit_access
                )
                null -> null
            }

            editStatusLine.setLabelAndValue(gradeLegend, whyCannotEditInfo)
        } else {
            editStatusLine.visibility = View.GONE
        }


        // Puts the grader name and the last update time, formatted as yyyy-MM-dd HH:mm, on
        // separate lines and skips whichever is null; when both are missing, ifBlank turns the
        // empty result into null.
        graderAndDateLine.setLabelAndValue(
                context.getString(R.string.grade__grader_and_date),
                TextUtils.join(
                        "\n",
                        listOfNotNull(
                                graderName,
                                studentGrade.lastUpdated
                                        ?.parseCalendar()?.time
                                        ?.formatDate("yyyy-MM-dd HH:mm")
                        )
                )
                        .ifBlank { null }
        )

        // Editable grades label the comment fields as comments to write, while read-only grades
        // label them as notes.
        if (isEditable) {
            publicCommentView.setTitleAndHint(
                    context.getString(R.string.grade_session_comment__label),
                    null
            )
            privateCommentView.setTitleAndHint(
                    context.getString(R.string.grade_session_comment__label_personal),
                    null
            )
        } else {
            publicCommentView.setTitleAndHint(
                    context.getString(R.string.grade_session_comment_note__label),
                    null
            )
            privateCommentView.setTitleAndHint(
                    context.getString(R.string.grade_session_comment_personal_note__label),
                    null
            )
        }

        publicCommentView.bindComment(studentGrade.comment, isEditable)
        privateCommentView.bindComment(studentGrade.privateComment, isEditable)

        // Setup save button actions

        saveButton.visibility = if (isEditable) View.VISIBLE else View.GONE
        // The listener reads the picker, comments and date when it is clicked, so the handler
        // receives edits made after binding rather than the bound values.
        saveButton.setOnClickListener {
            gradeSaveHandler(
                    GradeSessionEditModel(
                            session = session,
                            studentId = studentGrade.user?.id.orEmpty(),
                            examrepId = session?.examrepId.orEmpty(),
                            sessionNumber = session?.number.toString(),
                            newGrade = gradeSelectView.selection,
                            comment = publicCommentView.getText(),
                            privateComment = privateCommentView.getText(),
                            acquisitionDate = acquisitionDateView.date
                    )
            )
        }


        gradeSelectView.visibility = if (isEditable) View.VISIBLE else View.GONE

        // Passes the current symbol as the selection together with the allowed symbols, leaving
        // out grade values that have no symbol.
        gradeSelectView.setOptions(
                grade?.symbol,
                ArrayList(possibleGrades.mapNotNull { it.symbol })
        )

        // Keeps the first ten characters of the stored timestamp, which is the length of a
        // yyyy-MM-dd date.
        val acquisitionDate = studentGrade.acquisitionDate?.substring(0, 10)
        acquisitionDateView.date = acquisitionDate
        acquisitionDateView.isEditable = isEditable
        // The date is shown only when the feature is on and there is either a date to show or the
        // grade can be edited; a read-only grade with no date hides it.
        acquisitionDateView.visibility =
                if ((acquisitionDateView.date != null || isEditable) && FeaturesChecker.isEnabled(
                                Feature.ModuleElement.Protocols.AcquisitionDate
                        )
                ) { View.VISIBLE } else { View.GONE }


        // Returns the button to its clickable look, clearing any loading state left on this view
        // by an earlier save.
        setSaveButtonEnabled(false)

        // Must run after the visibility settings above, because in the read-only case it decides
        // from them whether the card can fold.
        setExpandable(isEditable)
    }

    fun setAcquisitionDateChangeHandler(dateChangeHandler: (String?, (String?) -> Unit) -> Unit) {
        acquisitionDateView.setOnDateChangeHandler(dateChangeHandler)
    }

    companion object {
        /**
         * Used when a restored Bundle holds no expanded flag, so such a card starts folded.
         */
        const val DEFAULT_EXPANDED = false

        /**
         * Bundle keys shared by saveState and restoreState; renaming one stops bundles saved under
         * the old name from restoring that field.
         */
        const val STATE_EXPANDED = "STATE_EXPANDED"
        const val STATE_PUBLIC_COMMENT = "STATE_PUBLIC_COMMENT"
        const val STATE_PRIVATE_COMMENT = "STATE_PRIVATE_COMMENT"
        const val STATE_NEW_GRADE = "STATE_NEW_GRADE"
        const val STATE_ACQUISITION_DATE = "STATE_ACQUISITION_DATE"
    }
}
