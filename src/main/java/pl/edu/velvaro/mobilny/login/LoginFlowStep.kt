/*
 * Builds its children in code: a row of status mark, spinner, label and copy button, with the
 * error text below. The step starts WAITING, and each update sets every part from the given status
 * and error alone, so nothing carries over from the previous call.
 */
package pl.edu.velvaro.mobilny.login

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.calendar.FragmentNavigation
import app.genericlist.StepClickListener
import pl.edu.velvaro.mobilny.R

/**
 * One step of a flow (sign-in, notification test) as a row: a status mark, the step's text and,
 * after an error, the error message and its id with a button that copies them.
 */
class LoginFlowStep @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class Status { WAITING, IN_PROGRESS, DONE, ERROR }

    private val mark = ImageView(context)
    private val progress = ProgressBar(context)
    private val label = TextView(context)
    private val error = TextView(context)
    private val copy = ImageView(context)

    /**
     * Changed only through update, which keeps the views in step with it.
     */
    var status: Status = Status.WAITING
        private set

    var text: CharSequence
        get() = label.text
        set(value) { label.text = value }

    /** The step's text and its error, as copied to the clipboard. */
    val clipboardText: String
        get() = listOf(label.text, error.text).filter { it.isNotEmpty() }.joinToString("\n")

    init {
        orientation = VERTICAL
        // Mark, spinner and copy button are square at this size; mark and spinner swap visibility,
        // so they take one slot.
        val size = FragmentNavigation.dpToPx(context, 20f)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        row.addView(mark, LayoutParams(size, size))
        row.addView(progress, LayoutParams(size, size))
        // A width of 0 with weight 1 gives the label all the row's remaining width; its start
        // margin is half the icon size.
        row.addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = size / 2 })
        copy.setImageResource(R.drawable.ic_content_copy)
        copy.contentDescription = context.getString(R.string.copy_error)
        copy.setOnClickListener(StepClickListener(1, this, copy))
        row.addView(copy, LayoutParams(size, size))
        addView(row)
        addView(error)
        // getText(0) is null when android:text isn't set, which leaves an empty label; recycle
        // must follow the read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            label.text = getText(0) ?: ""
            recycle()
        }
        update(Status.WAITING)
    }

    fun update(status: Status, errorMessage: String? = null, errorId: String? = null) {
        this.status = status
        progress.visibility = if (status == Status.IN_PROGRESS) View.VISIBLE else View.GONE
        mark.visibility = if (status == Status.IN_PROGRESS) View.GONE else View.VISIBLE
        mark.setImageResource(
            when (status) {
                Status.DONE -> R.drawable.tile_circle_green
                Status.ERROR -> R.drawable.tile_circle_red
                else -> R.drawable.tile_circle_grey
            }
        )
        // Only ERROR builds error text. Message "Timeout" with id "42" gives two lines: "Timeout",
        // then login_error_id formatted with 42. Any other status clears the text, even when
        // arguments are passed.
        error.text = if (status != Status.ERROR) "" else listOfNotNull(
            errorMessage, errorId?.let { context.getString(R.string.login_error_id, it) }
        ).joinToString("\n")
        // The error line and the copy button hide together when there is nothing to show, as for
        // an ERROR with neither message nor id.
        error.visibility = if (error.text.isEmpty()) View.GONE else View.VISIBLE
        copy.visibility = error.visibility
    }

    fun setStatus(status: Status, errorMessage: String? = null) = update(status, errorMessage)
}
