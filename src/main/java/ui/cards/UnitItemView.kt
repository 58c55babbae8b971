/*
 * Inflates a search card for a unit and fills it from a UnitSearchResult: the localized name, the
 * address text and a logo loaded by Coil from the unit's image URL. A tap on the card goes to a
 * ModeClickListener built from the result and the fragment manager.
 */
package ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.fragment.app.FragmentManager
import app.calendar.localizeOrDefault
import app.attendance.ui.ModeClickListener
import app.search.items.UnitSearchResult
import coil.load
import androidx.cardview.widget.CardView
import pl.edu.velvaro.mobilny.R

class UnitItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val circleImageViewUnit : ImageView
    val textViewUnitName : TextView
    val textViewUnitAddress : TextView
    val layout: RelativeLayout
    val cardView : CardView
    val clickableLayer: View

    init {
        LayoutInflater.from(context).inflate(R.layout.include_search_unit_item, this)
        circleImageViewUnit = findViewById(R.id.circle_image_view_unit)
        textViewUnitName = findViewById(R.id.text_view_unit_name)
        textViewUnitAddress = findViewById(R.id.text_view_unit_address)
        layout = findViewById(R.id.layout_unit)
        cardView = findViewById(R.id.card_view_search_unit)
        clickableLayer = findViewById(R.id.unit_item_clickable_layer)
    }

    /** The unit's name, address and logo; a tap opens the unit. */
    fun bind(unit: UnitSearchResult, fragmentManager: FragmentManager) {
        textViewUnitName.text = localizeOrDefault("", unit.model.name)
        textViewUnitAddress.text = unit.model.address
        // Coil's load extension fetches the image asynchronously and sets it on the view when it
        // arrives, so the logo may appear after the text.
        circleImageViewUnit.load(unit.model.imageUrl())
        // Only the card gets a listener here; the separate clickable layer found in init is given
        // no handler in bind.
        cardView.setOnClickListener(ModeClickListener(1, unit, fragmentManager))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
