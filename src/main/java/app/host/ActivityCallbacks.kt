package app.host

/** The activity hosting the screens, under the name the adapters use. */
typealias ActivityCallbacks = androidx.fragment.app.FragmentActivity
