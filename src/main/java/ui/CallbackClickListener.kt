package ui

/** A click that runs a callback (DispatchingClickListener kind 1): a dashboard section's action button or protocol row. */
typealias CallbackClickListener = app.ui.listeners.DispatchingClickListener
