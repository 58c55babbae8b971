/*
 * Callback contract for acting on a chosen row's argument bundle.
 */
package adapters

import android.os.Bundle

/** An adapter whose rows are chosen with the row's arguments. */
interface SelectableAdapter {
    fun onItemSelected(bundle: Bundle?)
}
