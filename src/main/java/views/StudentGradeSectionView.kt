/*
 * Binds a student's grade state to an expandable row and writes comment and grade choices back
 * into that state as they change. bind fills the spinner with the grade type's symbols and selects
 * the draft grade. It must run before any event, because the listeners read the lateinit
 * currentState. Save marks the row loading before calling onSubmit, and the header toggles
 * expansion itself.
 */
package views

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.core.widget.doAfterTextChanged
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R
import welranor.adapters.TestStudentGrade

/**
 * A student's row on a grade node's grading list: it expands to pick a grade of the node's grade
 * type and edit the public and private comments. Save hands the edit to [onSubmit].
 */
class StudentGradeSectionView(context: Context) : StudentEditRowView(context) {
    private val gradeSpinner: Spinner = findViewById(R.id.section_grade)
    private val commentInput: EditText = findViewById(R.id.section_comment)
    private val privateCommentInput: EditText = findViewById(R.id.section_private_comment)

    private lateinit var currentState: TestStudentGrade
    var onSubmit: (TestStudentGrade) -> Unit = {}

    override var expanded: Boolean
        get() = currentState.expanded
        set(value) { currentState.expanded = value }

    init {
        // The shared layout's points field is for points rows only.
        findViewById<View>(R.id.section_points).visibility = GONE
        commentInput.doAfterTextChanged { currentState.newComment = it?.toString() }
        privateCommentInput.doAfterTextChanged { currentState.newPrivateComment = it?.toString() }
        gradeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Takes the adapter's symbol string; a null parent leaves newGrade null.
                currentState.newGrade = parent?.getItemAtPosition(position)?.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        saveButton.setOnClickListener {
            // Loading first disables save, so a second tap cannot submit again while the first
            // submission is under way.
            setLoading(true)
            onSubmit(currentState)
        }
        // FragmentClickListener kind 1 folds points rows only (it reads their state), so a grade row folds here.
        findViewById<View>(R.id.section_header).setOnClickListener {
            // Visibility gives the current state: GONE means collapsed, so this tap expands.
            val expand = content.visibility == GONE
            if (expand) ViewAnimations.expand(content, this) else ViewAnimations.collapse(content)
            expanded = expand
            ViewAnimations.rotateArrow(arrow)
        }
    }

    fun bind(state: TestStudentGrade, name: String) {
        currentState = state
        title.text = name
        subtitle.text = state.grade.gradeValue?.symbol.orEmpty()
        // Drafts are seeded only when null, so a rebound row keeps unsaved edits.
        if (state.newGrade == null) state.newGrade = state.grade.gradeValue?.symbol
        if (state.newComment == null) state.newComment = state.grade.comment.orEmpty()
        if (state.newPrivateComment == null) state.newPrivateComment = state.grade.privateComment.orEmpty()
        // Grade values without a symbol are skipped, so spinner positions match the symbols list.
        val symbols = state.gradeType.values.orEmpty().mapNotNull { it.symbol }
        gradeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, symbols)
        // A draft grade that is not among the symbols, such as null, selects nothing here.
        symbols.indexOf(state.newGrade).takeIf { it >= 0 }?.let { gradeSpinner.setSelection(it) }
        commentInput.setText(state.newComment)
        privateCommentInput.setText(state.newPrivateComment)
        showState()
    }
}
