/*
 * A row view showing one email address or user, with an image that acts as a delete button. It
 * inflates item_email into itself and exposes the binding to callers.
 */
package app.dorrolio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.ImageTextPairBinding
import model.UserModel
import pl.edu.velvaro.mobilny.R

class EmailItemView(context: Context) : FrameLayout(context) {

    val binding = createBinding(context)

    private fun createBinding(context: Context): ImageTextPairBinding {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, then added explicitly, so this FrameLayout becomes the row's
        // parent.
        val v = inflater.inflate(R.layout.item_email, this, false)
        addView(v)
        return ImageTextPairBinding.bind(v)
    }

    fun setEmail(value: String) {
        binding.textView.text = value
    }

    fun setUser(model: UserModel) {
        // Users without an email show their display name instead.
        binding.textView.text = model.email ?: model.displayName()
    }

    fun setOnDeleteClickListener(listener: View.OnClickListener?) {
        // Passing null removes the delete handler.
        binding.imageView.setOnClickListener(listener)
    }

}
