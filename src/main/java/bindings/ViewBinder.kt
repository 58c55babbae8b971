package bindings

/** The view lookups of the hand-written cards, under the name they import. */
typealias ViewBinder = views.ViewLookup
