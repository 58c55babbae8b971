/*
 * Creates ViewModels by reflection, passing the same Bundle to a public constructor that takes a
 * single Bundle. A class without such a constructor makes getConstructor throw
 * NoSuchMethodException.
 */
package app.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BundleViewModelFactory(private val arguments: Bundle) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass
        .getConstructor(Bundle::class.java)
        .newInstance(arguments)
}
