/*
 * Lazy delegate that resolves a ViewModel on first access and then returns the cached instance. On
 * that first access it reads the arguments and builds a factory from them, then gets a store and
 * derives a key from the class and the arguments. It then asks ViewModelProvider for that key, so
 * a store that already holds the key returns its existing instance instead of creating one.
 * Callers with equal class and arguments therefore share an instance, while different arguments
 * get separate ones.
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.base.UsosViewModel

class LazyViewModel<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val argumentsSource: () -> Bundle,
    private val factoryProducer: (Bundle) -> BundleViewModelFactory
) : Lazy<VM> {
    /**
     * Stays null until the first read of value, so isInitialized is false before then.
     */
    private var cachedValue: VM? = null

    override fun isInitialized() = cachedValue != null

    override val value: VM
        get() = cachedValue ?: run {
            val arguments = argumentsSource()
            val factory = factoryProducer(arguments)
            val store = storeProducer()
            val key = KeyBuilder.buildKey(arguments, viewModelClass)
            ViewModelProvider(store, factory).get(key, viewModelClass.java).also {
                cachedValue = it
            }
        }

    companion object {
        /**
         * Lets a fragment declare a property with LazyViewModel<X>(this) and use the activity's
         * store; requireArguments throws only at first access when the fragment has no arguments.
         */
        inline operator fun <reified VM : UsosViewModel<*>> invoke(
            fragment: Fragment
        ) = LazyViewModel(
            VM::class,
            ViewModelStoreProducer(fragment),
            { fragment.requireArguments() },
            { arguments -> BundleViewModelFactory(arguments) }
        )
    }

    object KeyBuilder {
        // The key combines the class name with the arguments sorted by key
        fun buildKey(arguments: Bundle, kClass: KClass<*>): String {
            // Sorting makes the key independent of the Bundle's key order, so for a Bundle with
            // b=2 and a=1 the key is UsosModel:pkg.Cls:(a, 1), (b, 2).
            val sortedKeys = arguments.keySet().sorted()
            // Values enter the key through toString, and a null value adds an empty string.
            val argumentsString = sortedKeys.map { it to (arguments[it]?.toString() ?: "") }
                .joinToString()
            // qualifiedName is null for local or anonymous classes, so the !! throws for them.
            return "UsosModel:${kClass.qualifiedName!!}:$argumentsString"
        }
    }
}
