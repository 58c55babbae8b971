package app.ui.tabs

/** How a guide page draws its entries: as HTML in a WebView, or as rows of views. */
enum class RendererType { TextView, LinearLayout }
