/*
 * Card view that shows one unit's name, address and round-cropped image, and reports the unit id
 * when clicked. The layout is inflated into this view once, at construction. setUnit fills the
 * layout and stores unitId, which the click listener reads only at click time. setUnit must
 * therefore run before any click, or reading the lateinit unitId throws. The colour and
 * content-description setters only change the inflated layout.
 */
package pl.edu.velvaro.mobilny.umail.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import app.ui.binding.UnitViewBinding
import kotlin.properties.Delegates
import pl.edu.velvaro.mobilny.units.UnitModel
import utils.localizeOrDefault
import utils.setSelectableBackground

class UnitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: UnitViewBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = UnitViewBinding.inflate(inflater, this, true)
    }

    /**
     * Each assignment replaces the view's click listener with one wrapping the new callback. The
     * default no-op lambda installs nothing, because the observer runs only on assignment.
     */
    var onUnitClick: (id: String) -> Unit by Delegates.observable<(String) -> Unit>({}) { _, _, value ->
        setOnClickListener(UnitClickListener(value, this))
    }

    fun setUnit(unit: UnitModel) {
        unitId = unit.id ?: ""
        binding.textViewUnitName.text = localizeOrDefault("", unit.name)

        val addr = unit.address ?: ""
        binding.textViewUnitAddress.text = addr
        // A blank address collapses the row with GONE instead of leaving an empty gap.
        binding.textViewUnitAddress.visibility = if (addr.isNullOrBlank()) GONE else VISIBLE

        with (binding.circleImageViewUnit) {
            // The image starts INVISIBLE, keeping its space, and is shown only when a non-blank
            // URL exists. In that case the load is queued and the view becomes visible before the
            // image arrives.
            visibility = INVISIBLE
            unit.imageUrl()
                ?.takeIf(String::isNotBlank)
                ?.let { url ->
                    Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context).run {
                            data(url)
                            target(this@with)
                            transformations(CircleCropTransformation())
                            build()
                        }
                    )
                    visibility = VISIBLE
                }
        }
        setSelectableBackground(context, true)
    }

    lateinit var unitId: String

    fun setCardBackgroundColor(@ColorInt color: Int) {
        binding.card.setCardBackgroundColor(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        for (textView in listOf(binding.textViewUnitAddress, binding.textViewUnitName)) {
            textView.setTextColor(color)
        }
    }

    fun setCustomContentDescription(text: String?) {
        binding.unitLayout.contentDescription = text
    }

    class UnitClickListener(
        private val callback: (String) -> Unit,
        private val unitView: UnitView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            callback.invoke(unitView.unitId)
        }
    }
}
