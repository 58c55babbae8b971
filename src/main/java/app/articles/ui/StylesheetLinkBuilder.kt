package app.articles.ui

object StylesheetLinkBuilder : (String) -> String {

    /** This builder as the transform of a joinToString. */
    val linkTemplate: (String) -> String get() = this

    /**
     * The href is inserted without escaping, so it must not contain a double quote.
     */
    override fun invoke(href: String) =
        "<link rel=\"stylesheet\" type=\"text/css\" " + "href=\"" + href + "\" />"

}
