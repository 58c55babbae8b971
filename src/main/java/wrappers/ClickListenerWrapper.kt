package wrappers

/** The mCitizen page's click wrapper is app.evdatra.ActionClickListener (kind 0 runs its target). */
typealias ClickListenerWrapper = app.evdatra.ActionClickListener
