package ui2

import androidx.core.text.HtmlCompat

/** A course text as the API gives it (HTML) made ready to show. */
@Suppress("FunctionName")
fun ItemTextFormatter(html: String): CharSequence =
    HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
