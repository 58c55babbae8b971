package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R
import welranor.adapters.TestStudentGrade

/**
 * A student's row on a grade node's grading list: name and grade; it expands to pick a grade of the
 * node's grade type and edit the public and private comments. Save hands the edit to [onSubmit].
 */
class StudentGradeSectionView(context: Context) : LinearLayout(context) {
    private val title: TextView
    private val subtitle: TextView
    private val arrow: ImageView
    private val content: LinearLayout
    private val gradeSpinner: Spinner
    private val commentInput: EditText
    private val privateCommentInput: EditText
    private val progress: ProgressBar
    private val saveButton: Button

    private lateinit var currentState: TestStudentGrade
    var onSubmit: (TestStudentGrade) -> Unit = {}

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_expandable_section, this)
        title = findViewById(R.id.section_title)
        subtitle = findViewById(R.id.section_subtitle)
        arrow = findViewById(R.id.section_arrow)
        content = findViewById(R.id.section_content)
        gradeSpinner = findViewById(R.id.section_grade)
        commentInput = findViewById(R.id.section_comment)
        privateCommentInput = findViewById(R.id.section_private_comment)
        progress = findViewById(R.id.section_progress)
        saveButton = findViewById(R.id.section_save)
        findViewById<View>(R.id.section_points).visibility = GONE
        commentInput.doAfterTextChanged { currentState.newComment = it?.toString() }
        privateCommentInput.doAfterTextChanged { currentState.newPrivateComment = it?.toString() }
        gradeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                currentState.newGrade = parent?.getItemAtPosition(position)?.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        findViewById<View>(R.id.section_header).setOnClickListener {
            val expand = content.visibility == GONE
            if (expand) ViewAnimations.expand(content, this) else ViewAnimations.collapse(content)
            currentState.expanded = expand
            ViewAnimations.rotateArrow(arrow)
        }
        saveButton.setOnClickListener {
            setLoading(true)
            onSubmit(currentState)
        }
    }

    fun bind(state: TestStudentGrade, name: String) {
        currentState = state
        title.text = name
        subtitle.text = state.grade.gradeValue?.symbol.orEmpty()
        if (state.newGrade == null) state.newGrade = state.grade.gradeValue?.symbol
        if (state.newComment == null) state.newComment = state.grade.comment.orEmpty()
        if (state.newPrivateComment == null) state.newPrivateComment = state.grade.privateComment.orEmpty()
        val symbols = state.gradeType.values.orEmpty().mapNotNull { it.symbol }
        gradeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, symbols)
        symbols.indexOf(state.newGrade).takeIf { it >= 0 }?.let { gradeSpinner.setSelection(it) }
        commentInput.setText(state.newComment)
        privateCommentInput.setText(state.newPrivateComment)
        content.isVisible = state.expanded
        arrow.rotation = if (state.expanded) 180f else 0f
        setLoading(false)
    }

    private fun setLoading(loading: Boolean) {
        progress.isVisible = loading
        saveButton.isEnabled = !loading
    }
}
