package cache

/** The per-key model cache of a GenericCollectionCachedViewModel, under the name the collections extend. */
typealias GenericCollection<K, V> = app.ui.DelegatingMap<K, V>
