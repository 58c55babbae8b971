/*
 * Shows an icon next to title, subtitle and label text, using a generated binding inflated
 * straight into this frame. Callers set the icon image and tint, one text colour shared by the
 * three texts, and the optional label. Clicks go to the binding's container, which also gets the
 * selectable background.
 */
package app.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.calendar.FragmentNavigation
import app.calendar.LazyUtils
import app.ui.binding.TestFolderBinding

class IconLabelView @JvmOverloads constructor
    (context: Context) : FrameLayout(context, null, 0) {

    val binding: TestFolderBinding = TestFolderBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
    // Reads and writes go through LazyUtils.lazyDelegate, which is given a lambda returning a
    // reference to the image view's isVisible property.
    var isIconVisible: Boolean by LazyUtils.lazyDelegate { binding.imageView::isVisible }

    init {
        FragmentNavigation.setSelectableBackground(binding.container, context, false)
    }

    // A null text hides the label with GONE, so it also frees its layout space; non-null text is
    // set and the label is made visible again.
    fun setLabelText(text: String?) {
        if (text != null) {
            binding.label.text = text
            binding.label.visibility = View.VISIBLE
        } else {
            binding.label.visibility = View.GONE
        }
    }

    fun setTextColor2(color: Int) {
        listOf(
                binding.title,
                binding.subtitle,
                binding.label
        ).forEach { it.setTextColor(color) }
    }

    fun setIconDrawable(drawableId: Int){
        binding.imageView.setImageDrawable(context.getDrawable(drawableId))
    }

    fun setIconDrawableColor(color: Int){
        binding.imageView.imageTintList = ColorStateList.valueOf(color)
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.container.setOnClickListener(listener)
    }
}
