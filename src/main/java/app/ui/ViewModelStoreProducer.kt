/*
 * Supplies the hosting activity's ViewModelStore, resolved anew on each call, and throws if the
 * fragment is detached.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
