package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import state.AppState
import app.ui.DelegatingMap
import app.ui.ListModel
import kotlin.reflect.KClass

/*
 * Caches one model instance for each [cacheKey] in a collection of type [cClass],
 * which is stored in [AppState] under the view model name.
 * */
abstract class GenericCollectionCachedViewModel<K : Any, M : ListModel, C : DelegatingMap<K, M>>(
    arguments: Bundle,
    private val cClass: KClass<C>
) : UsosViewModel<M>(arguments) {
    override fun isCachingEnabled() = true

    abstract val cacheKey: K

    // valid casts since cache is per view model name
    @Suppress("UNCHECKED_CAST")
    override fun loadCachedModel(): M? = (AppState.load(getViewModelName()) as DelegatingMap<K, M>?)?.let { it[cacheKey] }

    /**
     * When nothing is stored yet, the collection is built through its no-argument constructor, so
     * the class of [cClass] must declare one. The map is stored again after every put.
     */
    override fun cacheModel(model: M) {
        @Suppress("UNCHECKED_CAST")
        (AppState.load(getViewModelName()) as DelegatingMap<K, M>? ?: cClass.java.getDeclaredConstructor().newInstance())
            .apply { this[cacheKey] = model }
            .also { AppState.save(getViewModelName(), it) }
    }
}
