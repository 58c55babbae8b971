package pl.edu.velvaro.mobilny.base

import app.ui.DelegatingMap
import app.ui.ListModel

/**
 * String-keyed [DelegatingMap] of [ListModel]s.
 */
abstract class ModelCollection<V : ListModel> : DelegatingMap<String, V>()
