/*
 * Shows a full-screen error whose title and description come from the intent extras "ERROR_TITLE"
 * and "ERROR_DESCRIPTION", with the action bar hidden.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.ThemedActivity

class BadApiVersionActivity : ThemedActivity() {
    lateinit var errorTitle: TextView
    lateinit var errorDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bad_api_version)

        // Clears the support action bar set up by the theme. Any bar still returned is made
        // transparent and hidden.
        delegate.setSupportActionBar(null)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
        supportActionBar?.hide()

        errorTitle = findViewById(R.id.error_title_view)
        errorDescription = findViewById(R.id.error_description_view)

        // If there are no extras or the key is absent, the text is set to null and the view shows
        // nothing.
        errorTitle.text = intent.extras?.getString("ERROR_TITLE")
        errorDescription.text =
                intent.extras?.getString("ERROR_DESCRIPTION")
    }
}
