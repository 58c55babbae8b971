package app.genericlist

import android.os.Bundle

/** What an expandable list does with the arguments of the row tapped. */
typealias PlanChosenCallback = (Bundle) -> Unit
