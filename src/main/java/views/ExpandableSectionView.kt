/*
 * Binds a student's points state to an expandable row and writes every edit back into that state
 * object as the user types. bind must run before any text change or click, because the watchers
 * and expanded read the lateinit currentState. Save goes through GradeActionClickListener with
 * this view.
 */
package views

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.grades.clicks.GradeActionClickListener
import app.grades.clicks.SAVE_SESSION_EDIT
import jalverel.FragmentClickListener
import pl.edu.velvaro.mobilny.R
import welranor.adapters.TestStudentPoints

/**
 * A student's row on a task's grading list: it expands to edit the points and the comment. Save
 * checks the points (GradeActionClickListener) and hands the edit to [onSubmit].
 */
class ExpandableSectionView(context: Context) : StudentEditRowView(context) {
    private val pointsInput: EditText = findViewById(R.id.section_points)
    private val commentInput: EditText = findViewById(R.id.section_comment)

    lateinit var currentState: TestStudentPoints
        private set
    var onSubmit: (TestStudentPoints) -> Unit = {}

    override var expanded: Boolean
        get() = currentState.expanded
        set(value) { currentState.expanded = value }

    init {
        // The shared layout's grade and private-comment fields belong to grade rows, so points
        // rows hide them.
        findViewById<View>(R.id.section_grade).visibility = GONE
        findViewById<View>(R.id.section_private_comment).visibility = GONE
        pointsInput.doAfterTextChanged { currentState.newPoints = it?.toString() }
        commentInput.doAfterTextChanged { currentState.newComment = it?.toString() }
        saveButton.setOnClickListener(GradeActionClickListener(SAVE_SESSION_EDIT, this))
        // Header taps go to FragmentClickListener kind 1, which folds this row.
        findViewById<View>(R.id.section_header).setOnClickListener(FragmentClickListener(this, 1))
    }

    fun bind(state: TestStudentPoints, name: String) {
        currentState = state
        title.text = name
        subtitle.text = state.points.points?.toString().orEmpty()
        // Drafts are seeded only when null, so a rebound row keeps the user's unsaved edits.
        if (state.newPoints == null) state.newPoints = state.points.points?.toPlainString().orEmpty()
        if (state.newComment == null) state.newComment = state.points.comment.orEmpty()
        // setText fires the watchers, which just write the same values back into the state.
        pointsInput.setText(state.newPoints)
        commentInput.setText(state.newComment)
        clearError()
        showState()
    }

    fun clearError() {
        pointsInput.error = null
    }
}
