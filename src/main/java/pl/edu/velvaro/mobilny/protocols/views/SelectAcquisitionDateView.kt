/*
 * A date field made of an image and a text. Tapping the image hands the current date and a setter
 * callback to an outside handler, and that handler writes the chosen date back through the
 * callback. The date property updates the label, showing a "select date" prompt while no date is
 * set.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ImageTextBinding
import app.views.ChangeDateVisibilityFactory
import pl.edu.velvaro.mobilny.R
import app.calendar.LazyUtils

class SelectAcquisitionDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    FrameLayout(context, attrs, 0) {

    val binding: ImageTextBinding

    init {
        // Inflated with attachToRoot false and then added by hand, so the inflated root can be
        // passed to ImageTextBinding.bind.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_select_acquisition_date, this, false)
        addView(view)
        binding = ImageTextBinding.bind(view)
    }

    var date: String? = null
    set(value) {
        // Once a date is set, null is ignored, so a chosen date cannot be cleared. Setting null
        // while no date is set still runs and shows the select_date prompt.
        if(field != null && value == null) return
        field = value
        if(value != null) {
            binding.textView.text = value
        } else {
            binding.textView.text = context.getString(R.string.select_date)
        }
    }

    /**
     * Read-only view of date for callers that should not assign it.
     */
    val selectedDate get() = date

    var isEditable: Boolean by LazyUtils.lazyDelegate(ChangeDateVisibilityFactory(this))

    fun setOnDateChangeHandler(handler: (String?, (String?) -> Unit) -> Unit) {
        // The handler gets the current date (possibly null) and a DateChangeListener; calling that
        // listener with a new string stores it through the date setter.
        binding.imageView.setOnClickListener { handler(date, DateChangeListener(this)) }
    }

    /**
     * Function object that forwards a picked date into the view's date property, applying the
     * setter's null rule.
     */
    internal class DateChangeListener(private val view: SelectAcquisitionDateView): (String?) -> Unit {
        override fun invoke(date: String?) {
            view.date = date
        }
    }
}

internal typealias DateChangeListener = SelectAcquisitionDateView.DateChangeListener
