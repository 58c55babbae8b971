/*
 * A link span that keeps URLSpan's styling and turns the underline off after super sets it.
 */
package utils

import android.text.TextPaint
import android.text.style.URLSpan

/** A link drawn without an underline. */
class NoUnderlineUrlSpan(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
