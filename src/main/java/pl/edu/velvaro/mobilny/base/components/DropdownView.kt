/*
 * A card that shows the chosen item's title and lists every item as a radio button inside the
 * inflated radio group. setItems rebuilds the buttons, selects one by index and then attaches
 * PlanChosenCallback with the same titles list. Clicks on the inflated root go to
 * DropdownClickListener.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import app.ui.binding.RadioGroupBinding
import app.calendar.getLocalizedText
import listeners.DefaultItemSelectedListener
import listeners.DropdownClickListener
import listeners.PlanChosenCallback
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.LangDict

class DropdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs, 0) {



    /**
     * Inflated without attaching so that init can add it as the card's single child.
     */
    internal val binding = RadioGroupBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, false)

    var selectedItemId = 0
    var onItemSelectedListener: (Int) -> Unit = DefaultItemSelectedListener

    init {
        addView(binding.root)
        binding.root.setOnClickListener(DropdownClickListener(this))

    }

    @JvmName("setItems1")
    fun setItems(itemIndex: Int, items: ArrayList<LangDict>) {
        val titles: ArrayList<String> = ArrayList(items.size)
        items.forEach {
            titles.add(it.getLocalizedText())
        }
        // An empty list hides the whole card and leaves the previous buttons and selection as they
        // were.
        this.visibility = if (titles.isNotEmpty()) View.VISIBLE else View.GONE
        if (titles.isNotEmpty()) {
            with(binding) {
                radioGroup.removeAllViews()
                titles.forEachIndexed { i, title ->
                    (LayoutInflater.from(context)
                        .inflate(R.layout.cell_radio_button_plan, radioGroup, false) as RadioButton)
                        .apply {
                            text = title
                            id = View.generateViewId()
                            // The tag keeps the item's position, because the generated view id
                            // says nothing about order.
                            tag = i
                        }.also(radioGroup::addView)
                }
                // Removing the listener first keeps the programmatic check below from reaching the
                // callback. itemIndex must be a valid position: for 3 items and index 1, the
                // second button is checked and its title is shown.
                radioGroup.setOnCheckedChangeListener(null)
                radioGroup.check(radioGroup.getChildAt(itemIndex).id)
                titleText.text = titles[itemIndex]
                selectedItemId = itemIndex
                radioGroup.setOnCheckedChangeListener(PlanChosenCallback(this@DropdownView, titles))
            }
        }
    }

    // Outside click listeners are ignored; clicks are handled by the inflated root set up in init.
    override fun setOnClickListener(l: View.OnClickListener?) {}

    companion object {
        const val DEFAULT_ITEM_INDEX = 0
    }

}
