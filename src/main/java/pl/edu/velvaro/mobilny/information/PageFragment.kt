/*
 * Shows a PageModel's pages, each with a title, an optional image and HTML content, in one of two
 * layouts chosen by renderer. createMainView must run first, because it sets renderer and
 * fragmentView and bindModel reads both. For the TextView renderer, bindModel builds one HTML
 * document styled with theme colours and loads it into a WebView. Otherwise it inflates one row
 * per page into a LinearLayout, loads images with Coil and turns the content HTML into linked
 * text.
 */
package pl.edu.velvaro.mobilny.information

import coil.Coil
import coil.request.ImageRequest
import app.calendar.FragmentNavigation
import utils.NoUnderlineUrlSpan
import app.calendar.ThemeUtils
import app.calendar.localizeOrDefault
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import app.ui.tabs.RendererType
import models.PageModel

class PageFragment : UsosFragment<PageViewModel, PageModel>(PageViewModel::class) {
    /**
     * Set in createMainView and read by bindModel to pick both the layout and the drawing path;
     * reading it before createMainView throws.
     */
    lateinit var renderer: RendererType

    lateinit var fragmentView: View

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        renderer = RendererType.TextView

        fragmentView = when (renderer) {
            RendererType.TextView -> inflater.inflate(R.layout.information_page_webview_frag, container, false)
            else -> inflater.inflate(R.layout.information_page_linear_frag, container, false)
        }

        return fragmentView
    }

    override fun bindModel(model: PageModel) {
        val tabModel = model

        when (renderer) {
            RendererType.TextView -> {
                val pageWebView = fragmentView.findViewById<WebView>(R.id.page_container)
                // Theme colours come back as ARGB ints: an opaque colour 0xFF202020 gives
                // "ff202020", and dropping two characters leaves "202020" for the CSS values
                // below.
                val colorBackground = Integer.toHexString(ThemeUtils.resolveThemeAttribute(context, R.attr.backgroundColorMain)).substring(2)
                val colorText = Integer.toHexString(ThemeUtils.resolveThemeAttribute(context, R.attr.brightPrimaryText)).substring(2)
                val colorLink = Integer.toHexString(ThemeUtils.resolveThemeAttribute(context, R.attr.colorPrimaryDark)).substring(2)

                // The whole page is one string: a style block, then a heading, an optional image
                // and a paragraph for each page, then closing tags.
                var webViewMessage = """
                        <html>
                        <head><style>
                        body { background-color: #$colorBackground; color: #$colorText; }
                        a { color: #$colorLink; }
                        </style></head>
                        <body>
                    """.trimIndent() + "\n"

                tabModel.pages.value.forEach {
                    val title = localizeOrDefault("", it.title.value)
                    val imageUrl = it.imageUrl.value
                    val content = localizeOrDefault("", it.content.value)

                    // Title and image URL are HTML-escaped so characters such as < or & show
                    // literally, while content is inserted as markup so its tags render.
                    webViewMessage += "<h3>${TextUtils.htmlEncode(title)}</h3>" + "\n"
                    // Null or blank URLs add no img tag; width=100% scales the image to the page
                    // width.
                    if(imageUrl != null && !imageUrl.isBlank()) {
                        webViewMessage += "<img src=\"${TextUtils.htmlEncode(imageUrl)}\" width=100%>" + "\n"
                    }

                    webViewMessage += "<p>$content</p>" + "\n"
                }

                webViewMessage += "</body></html>" + "\n"

                // The markup holds '#' (colours), which loadData would read as the start of a URL fragment
                pageWebView.loadDataWithBaseURL(null, webViewMessage, "text/html", "UTF-8", null)
            }
            else -> {
                val layoutInflater = LayoutInflater.from(context)
                val layout = fragmentView.findViewById<LinearLayout>(R.id.page_container)
                // Clearing first stops a repeated bind from stacking rows after the ones already
                // shown.
                layout.removeAllViews()

                tabModel.pages.value.forEach { page ->
                    val row = layoutInflater.inflate(R.layout.information_page_linear_row, layout, false)
                    val imageView = row.findViewById<ImageView>(R.id.page_image)
                    val title = row.findViewById<TextView>(R.id.page_title)
                    val content = row.findViewById<TextView>(R.id.page_content)

                    // Without a URL the ImageView keeps its inflated state; with one, Coil loads
                    // the image into it asynchronously.
                    if(page.imageUrl.value != null && page.imageUrl.value!!.isNotEmpty()) {
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(page.imageUrl.value)
                            .target(imageView)
                            .build()

                        loader.enqueue(request)
                    }

                    title.text = localizeOrDefault("", page.title.value)

                    val textContent = localizeOrDefault("", page.content.value)
                    content.text = FragmentNavigation.fromHtml(textContent)

                    // Linkify scans the text converted by fromHtml for web, email and phone
                    // patterns and attaches URLSpans to them.
                    Linkify.addLinks(content, Linkify.ALL)
                    // Swap the link spans for ones drawn without an underline
                    val webViewLinks = SpannableString(content.text)
                    // The start and end are read before removeSpan, because a removed span no
                    // longer has a position; the replacement covers the same range with the same
                    // url.
                    webViewLinks.getSpans(0, webViewLinks.length, URLSpan::class.java).forEach {
                        val start = webViewLinks.getSpanStart(it)
                        val end = webViewLinks.getSpanEnd(it)
                        webViewLinks.removeSpan(it)
                        webViewLinks.setSpan(NoUnderlineUrlSpan(it.url), start, end, 0)
                    }
                    content.text = webViewLinks

                    layout.addView(row)
                }
            }
        }
    }
}
