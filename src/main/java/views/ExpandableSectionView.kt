package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.calendar.ViewAnimations
import app.grades.clicks.GradeActionClickListener
import app.grades.clicks.SAVE_SESSION_EDIT
import pl.edu.velvaro.mobilny.R
import welranor.adapters.TestStudentPoints

/**
 * A student's row on a task's grading list: name and points; it expands to edit the points and the
 * comment. Save checks the points (GradeActionClickListener) and hands the edit to [onSubmit].
 */
class ExpandableSectionView(context: Context) : LinearLayout(context) {
    private val title: TextView
    private val subtitle: TextView
    val arrow: ImageView
    val content: LinearLayout
    private val pointsInput: EditText
    private val commentInput: EditText
    private val progress: ProgressBar
    private val saveButton: Button

    lateinit var currentState: TestStudentPoints
        private set
    var onSubmit: (TestStudentPoints) -> Unit = {}

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_expandable_section, this)
        title = findViewById(R.id.section_title)
        subtitle = findViewById(R.id.section_subtitle)
        arrow = findViewById(R.id.section_arrow)
        content = findViewById(R.id.section_content)
        pointsInput = findViewById(R.id.section_points)
        commentInput = findViewById(R.id.section_comment)
        progress = findViewById(R.id.section_progress)
        saveButton = findViewById(R.id.section_save)
        findViewById<View>(R.id.section_grade).visibility = GONE
        findViewById<View>(R.id.section_private_comment).visibility = GONE
        // The edits are kept in the row's state, so a rebound row shows them again.
        pointsInput.doAfterTextChanged { currentState.newPoints = it?.toString() }
        commentInput.doAfterTextChanged { currentState.newComment = it?.toString() }
        findViewById<View>(R.id.section_header).setOnClickListener {
            val expand = content.visibility == GONE
            if (expand) ViewAnimations.expand(content, this) else ViewAnimations.collapse(content)
            currentState.expanded = expand
            ViewAnimations.rotateArrow(arrow)
        }
        saveButton.setOnClickListener(GradeActionClickListener(SAVE_SESSION_EDIT, this))
    }

    fun bind(state: TestStudentPoints, name: String) {
        currentState = state
        title.text = name
        subtitle.text = state.points.points?.toString().orEmpty()
        if (state.newPoints == null) state.newPoints = state.points.points?.toPlainString().orEmpty()
        if (state.newComment == null) state.newComment = state.points.comment.orEmpty()
        pointsInput.setText(state.newPoints)
        commentInput.setText(state.newComment)
        content.isVisible = state.expanded
        arrow.rotation = if (state.expanded) 180f else 0f
        clearError()
        setLoading(false)
    }

    fun clearError() {
        pointsInput.error = null
    }

    fun setLoading(loading: Boolean) {
        progress.isVisible = loading
        saveButton.isEnabled = !loading
    }
}
