package app.ui.listeners

import androidx.fragment.app.FragmentActivity

/** The activity as the host of the dialogs that the start-up and sign-in steps ask with. */
internal val FragmentActivity.fragmentContext: FragmentActivity get() = this
