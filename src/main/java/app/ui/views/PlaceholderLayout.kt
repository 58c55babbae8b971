/*
 * Inflates the placeholder layout into itself on construction and holds no state or further
 * behaviour.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import pl.edu.velvaro.mobilny.R

class PlaceholderLayout @JvmOverloads constructor
    (context: Context) : LinearLayout(context, null, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.placeholder_layout, this)
    }
}
