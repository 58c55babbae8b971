/*
 * Shows one article passed in the fragment arguments: its title, author, lead, body, publication
 * date and image, plus, when the article has an event, the event's time range, building, room and
 * a map marker. onCreateView inflates the layout only once and keeps it in fragmentView. When an
 * existing view is reused, viewInitialized is set and onViewCreated returns before binding
 * anything. Otherwise onViewCreated reads the model, attaches the map controller's fragment and
 * fills the views. An HTML body is shown in a WebView, and any other body in a TextView with
 * clickable links. updateMap runs after binding and again each time the map controller reports a
 * dismiss.
 */
package pl.edu.velvaro.mobilny.articles

import app.articles.ui.MapNavigationClickListener
import app.articles.ui.StylesheetLinkBuilder
import coil.load
import app.map.LatLng2
import app.map.MapController
import app.map.MapProviderFactory
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.articles.models.ArticleModel
import app.calendar.fromHtml2
import app.calendar.localizeOrDefault

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArticleFragment : Fragment() {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Without an attached context nothing is bound and the scroll view keeps its current
    // visibility.
    val currentContext = context ?: return
    // A reused view keeps everything from its first binding, including the map child fragment.
    if (viewInitialized) {
      return
    }

    scrollView = fragmentView.findViewById(R.id.articleScrollView)
    webViewLayout = fragmentView.findViewById(R.id.webViewLayout)
    webView = fragmentView.findViewById(R.id.webViewHtml)
    mapView = fragmentView.findViewById(R.id.map)

    // Hidden until all content is bound; the last step of this method shows it again.
    scrollView.visibility = View.GONE


    requireActivity().findViewById<Toolbar>(R.id.toolBar).setTitle(R.string.article_title)

    if (!viewInitialized) {
      // The argument under "ARTICLE_OBJECT" must be an ArticleModel, or this cast throws.
      model = requireArguments().getSerializable("ARTICLE_OBJECT") as ArticleModel
    }

    mapProvider = MapProviderFactory.create(currentContext).apply {
      clear2()
      // Each dismiss of the map controller puts the event marker and the shortcut state back
      // through updateMap.
      setOnDismiss {
        updateMap()
      }
    }

    val fm = childFragmentManager
    // The controller's uiState is placed in the R.id.map container as a child fragment and
    // replaces whatever was there.
    fm.beginTransaction().replace(
      R.id.map,
      mapProvider.uiState
    ).commit()

    if (viewInitialized) {
      return
    }
    viewInitialized = true

    // Publication dates are read as "yyyy-MM-dd HH:mm:ss" and shown as day, month and year only.
    val newDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
    val oldDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    val title = fragmentView.findViewById<TextView>(R.id.article_title)
    val lead = fragmentView.findViewById<TextView>(R.id.lead)
    val body = fragmentView.findViewById<TextView>(R.id.body)
    val date = fragmentView.findViewById<TextView>(R.id.published_at)
    val image = fragmentView.findViewById<ImageView>(R.id.imageView)
    val author = fragmentView.findViewById<TextView>(R.id.author)

    val model = this.model

    val titleText = localizeOrDefault("", model.title)
    val leadText = localizeOrDefault("", model.lead).fromHtml2()
    val bodyText = localizeOrDefault("", model.body)
    // When hideAuthor is set the author text is empty, so the check below hides the author row.
    val authorText = if (!model.hideAuthor) localizeOrDefault("", model.author) else ""

    // Only the title depends on isHtml; the lead is always parsed as HTML.
    if (model.isHtml) {
      title.text = titleText.fromHtml2()
    } else {
      title.text = titleText
    }

    title.isVisible = titleText.isNotBlank()
    author.isVisible = authorText.isNotBlank()
    // The formatted author string is set even when the row is hidden.
    author.text = context?.getString(R.string.article_author, authorText)
    lead.text = leadText
    lead.isVisible = leadText.isNotBlank()

    if (model.isHtml) {
      // Each stylesheet resource entry is turned into head markup by
      // StylesheetLinkBuilder.linkTemplate, and the results are joined with no separator.
      val style = (context?.resources?.getStringArray(R.array.article_stylesheets) ?: arrayOf())
        .joinToString("", transform = StylesheetLinkBuilder.linkTemplate)
      // If the context is gone, html is null and the page body is left empty.
      val html = context?.resources?.getString(R.string.html_content, bodyText)
      val content = """
            <html>
                <head>
                    $style
                </head>
                <body>
                    ${html ?: ""}
                </body>
            </html>
        """.trimIndent()

      // The page goes to loadData base64-encoded, matching the "base64" encoding argument, so
      // characters such as # or % in the markup are not read as URL syntax.
      val encoded = Base64.encodeToString(content.encodeToByteArray(), Base64.NO_PADDING)

      webView.loadData(encoded, "text/html; charset=utf-8", "base64")

      webViewLayout.visibility = View.VISIBLE
      body.visibility = View.GONE
    } else {
      // Keep the links from the HTML and additionally linkify plain web and e-mail addresses
      val htmlBody = bodyText.fromHtml2()
      // The existing URLSpans are collected before Linkify runs, because addLinks removes URLSpans
      // from the text it changes. They are then set back at their original offsets.
      val urlSpans = htmlBody.getSpans(0, htmlBody.length, URLSpan::class.java)
      val spannable = SpannableString(htmlBody)
      Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
      urlSpans.forEach {
        spannable.setSpan(it, htmlBody.getSpanStart(it), htmlBody.getSpanEnd(it), 0)
      }
      body.text = spannable
      body.linksClickable = true
      // Without LinkMovementMethod, taps on the spans would not open the links.
      body.movementMethod = LinkMovementMethod.getInstance()
      webViewLayout.visibility = View.GONE
      body.visibility = View.VISIBLE
    }

    try {
      // A null, malformed or unparsable date leaves the date field blank instead of failing.
      val dateObject: Date = oldDateFormat.parse(model.publishedAt)!!
      date.text = newDateFormat.format(dateObject)
    } catch (e: Exception) {
      date.text = ""
    }

    if (model.imageUrl.isNotBlank()) {
      image.load(model.imageUrl)
      image.visibility = View.VISIBLE
    } else {
      image.visibility = View.GONE
    }

    val info = fragmentView.findViewById<View>(R.id.info)
    val locationInfo = fragmentView.findViewById<View>(R.id.locationInfo)
    val timeLayout = fragmentView.findViewById<View>(R.id.timeLayout)
    val timeStart = fragmentView.findViewById<TextView>(R.id.timeStart)
    val timeEnd = fragmentView.findViewById<TextView>(R.id.timeEnd)
    val placeLayout = fragmentView.findViewById<View>(R.id.placeLayout)
    val mapButton = fragmentView.findViewById<ImageView>(R.id.mapButton)
    val building: View = fragmentView.findViewById<TextView>(R.id.building)
    val buildingText = fragmentView.findViewById<TextView>(R.id.buildingText)
    val roomText = fragmentView.findViewById<TextView>(R.id.roomText)
    // With no event, the whole info block is hidden.
    val locationModel = model.event
    val proto = locationModel

    if (proto != null) {
      val newDateTimeFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH)
      val oldDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

      info.visibility = View.VISIBLE

      // When start and end are both blank, the time and place rows are hidden. If only one of them
      // is set, parsing the other throws, and both time texts are cleared.
      if (proto.start.isNullOrBlank() && proto.end.isNullOrBlank()) {
        locationInfo.visibility = View.GONE
        timeLayout.visibility = View.GONE
        placeLayout.visibility = View.GONE
      } else {
        locationInfo.visibility = View.VISIBLE
        timeLayout.visibility = View.VISIBLE
        placeLayout.visibility = View.VISIBLE

        try {
          val startObject: Date = oldDateTimeFormat.parse(proto.start)!!
          timeStart.text = newDateTimeFormat.format(startObject)

          val endObject: Date = oldDateTimeFormat.parse(proto.end)!!
          timeEnd.text = newDateTimeFormat.format(endObject)
        } catch (e: Exception) {
          timeStart.text = ""
          timeEnd.text = ""
        }

        // The listener reads model.event at click time and falls back to 0.0 coordinates and an
        // empty building name.
        locationInfo.setOnClickListener {
          val event = this@ArticleFragment.model.event
          MapNavigationClickListener(
            this@ArticleFragment,
            event?.latitude ?: 0.0,
            event?.longitude ?: 0.0,
            event?.building ?: ""
          ).onClick(it)
        }
      }

      // A blank building hides the place row even if the time branch above showed it.
      if (proto.building.isNullOrBlank()) {
        placeLayout.visibility = View.GONE
        building.visibility = View.GONE
        mapButton.visibility = View.GONE
        buildingText.visibility = View.GONE
        roomText.visibility = View.GONE
      } else {
        building.visibility = View.VISIBLE
        mapButton.visibility = View.VISIBLE

        buildingText.text = proto.building
        buildingText.visibility = View.VISIBLE

        roomText.text = proto.room
        roomText.visibility = View.VISIBLE
      }

      updateMap()
    } else {
      info.visibility = View.GONE
    }

    scrollView.visibility = View.VISIBLE
  }

  /**
   * Points the map button at navigation for the event location and sets the visibility of the
   * button and the map. With no event, nothing changes.
   */
  private fun updateMap() {
    val event = model.event ?: return
    val lat = event.latitude
    val lng = event.longitude
    val name = event.building ?: ""
    val mapShortcut = fragmentView.findViewById<View>(R.id.mapButton)

    // The button starts hidden, and each branch below decides whether it is shown.
    mapShortcut.isVisible = false

    mapShortcut.setOnClickListener(MapNavigationClickListener(this@ArticleFragment, lat, lng, name))

    // Without coordinates the map is hidden; the shortcut stays only when a building is known
    if (lat == 0.0 || lng == 0.0) {
      mapShortcut.isVisible = name.isNotBlank()
      mapView.isVisible = false
    } else {
      // Both coordinates must be nonzero to reach this branch, so a latitude of exactly 0.0 hides
      // the map even when the longitude is set. The single marker is stored under the key
      // "location", and that key is what gets shown.
      mapShortcut.isVisible = true
      mapProvider.setMarkers(mapOf("location" to LatLng2(lat, lng)))
      mapProvider.showProgrammes(listOf("location"))
    }
  }

  /**
   * Kept across view recreation so the same inflated layout is returned again.
   */
  private lateinit var fragmentView: View
  lateinit var model: ArticleModel

  private lateinit var scrollView: NestedScrollView
  private lateinit var webViewLayout: ViewGroup
  private lateinit var webView: WebView
  private lateinit var mapView: View
  private lateinit var mapProvider: MapController

  // True when the already inflated view is reused, so its content is not bound again
  private var viewInitialized = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The first call inflates the layout, and any later call reuses it and marks the view as
    // already bound.
    viewInitialized = ::fragmentView.isInitialized
    if (!viewInitialized) {
      fragmentView = inflater.inflate(R.layout.fragment_article, container, false)
    }
    // Needed so that onPrepareOptionsMenu is called for this fragment.
    setHasOptionsMenu(true)
    return fragmentView
  }


  override fun onPrepareOptionsMenu(menu: Menu) {
    // option1 is hidden while the article is shown; if the menu has no such item, nothing happens.
    menu.findItem(R.id.option1)?.isVisible = false
  }
}
