/*
 * A labelled comment box with a title above an input field. The constructor reads the title, hint
 * and input type from theme attributes, and a click anywhere on the box moves focus into the
 * field. bindComment then switches between three states: editable, read-only with text, and hidden
 * when read-only with nothing to show. getText and setContentText read and replace the field's
 * contents after binding.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.edu.velvaro.mobilny.R
import app.ui.listeners.TimetableStyleable

class CommentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs, 0) {

    /**
     * Set only by bindComment, so it mirrors whether the field was last bound as editable.
     */
    var editable = false

    private val titleView: TextView
    private val inputField: EditText

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_commnet_layout, this)

        titleView = findViewById(R.id.commentTitle)
        inputField = findViewById(R.id.commentInputField)
        val clickListener = ClickListener(this)

        // DEFAULT_STYLE is passed as both the default style attribute and the default style
        // resource, so only the XML attributes and the theme supply values.
        val typedArray = context.theme.obtainStyledAttributes(attrs,
                TimetableStyleable.commentViewAttrs, DEFAULT_STYLE, DEFAULT_STYLE)
        try {
            // attribute indices: 0 = hint, 1 = title, 2 = input type
            val title = typedArray.getString(1) ?: ""
            val hint = typedArray.getString(0)
            setTitleAndHint(title, hint)

            // The input type is changed only when the attribute is present and equals 0 or 1; any
            // other value keeps the type defined in the inflated layout.
            if (typedArray.hasValue(2)) {
                val inputType = typedArray.getInt(2, -1)
                if (inputType == 0) {
                    inputField.inputType = InputType.TYPE_CLASS_TEXT
                }
                if (inputType == 1) {
                    // Value 1 allows signed decimal numbers, such as -2.5, instead of free text.
                    inputField.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_SIGNED or
                            InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
        }
        finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }

        // The listener is on the whole layout, so tapping the title also focuses the input field.
        setOnClickListener(clickListener)
    }

    /**
     * Holds the CommentView so it can reach the private inputField from outside the view's own
     * methods.
     */
    private class ClickListener(val view: CommentView): View.OnClickListener {
        override fun onClick(v: View) {
            view.inputField.requestFocus()
        }
    }

    fun bindComment(content: String?, isEditable: Boolean) {
        inputField.isEnabled = isEditable
        editable = isEditable

        // Editable: null content becomes an empty field, and the field gets the comment background
        // so it looks like an input.
        if (isEditable) {
            inputField.setText(content ?: "", TextView.BufferType.EDITABLE)
            inputField.background = context.resources.getDrawable(R.drawable.comment_background,
                    context.theme)
            inputField.isEnabled = true
            visibility = View.VISIBLE
        }
        else if (content.isNullOrBlank()) {
            inputField.setText("", TextView.BufferType.EDITABLE)
            inputField.background = ColorDrawable(ContextCompat.getColor(
                    context, android.R.color.transparent))
            inputField.isEnabled = false
            visibility = View.GONE
        }
        else {
            inputField.setText(content, TextView.BufferType.EDITABLE)
            inputField.background = ColorDrawable(ContextCompat.getColor(
                    context, android.R.color.transparent))
            inputField.isEnabled = false
            visibility = View.VISIBLE
        }
    }

    fun setTitleAndHint(title: String, hint: String?) {
        titleView.text = title
        hint?.let { inputField.hint = it }
    }

    fun getText(): String {
        return inputField.text.toString()
    }

    /**
     * A null argument leaves the current text unchanged rather than clearing it.
     */
    fun setContentText(content: String?) {
        content?.let { inputField.setText(content, TextView.BufferType.EDITABLE) }
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
