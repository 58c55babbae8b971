/*
 * Fetches a ViewModel from the hosting activity's store with LazyViewModel's key scheme, so it
 * resolves the same instance as a LazyViewModel with an equal class and arguments.
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.base.UsosViewModel

object ViewModelLookup {
    fun <M : ListModel, T : UsosViewModel<M>> Fragment.obtainViewModel(
        kClass: KClass<T>,
        arguments: Bundle = Bundle(0)
    ): T {
        // requireActivity throws if the fragment is not attached.
        val store = requireActivity().viewModelStore
        val factory = BundleViewModelFactory(arguments)
        val provider = ViewModelProvider(store, factory)
        val key = LazyViewModel.KeyBuilder.buildKey(arguments, kClass)
        return provider.get(key, kClass.java)
    }
}
