package clicks

/** The attendance lists header's add button (LaunchActionClickListener kind 1: the adapter's onAddClick). */
typealias HeaderClickListener = app.groups.ui.LaunchActionClickListener
