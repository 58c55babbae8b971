package app.base

import androidx.fragment.app.FragmentManager

/** Where the device-calendar helpers show their pickers and dialogs. */
typealias ActivityCallbacks = FragmentManager
