package handlers

/** The multi-screen listener [jalverel.FragmentClickListener] under the name this package's importers use. */
typealias ClickListenerWithClickType = jalverel.FragmentClickListener
