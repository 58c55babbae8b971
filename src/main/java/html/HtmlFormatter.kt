/*
 * Wraps HtmlCompat.fromHtml so callers turn an HTML string into styled Spanned text.
 */
package html

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlFormatter {
    /** [html] as styled text; [flags] are HtmlCompat's FROM_HTML_* flags (63 = compact). */
    fun format(html: String, flags: Int): Spanned = HtmlCompat.fromHtml(html, flags)
}
