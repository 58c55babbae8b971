/*
 * Base for fragments backed by UsosMetaViewModel; the overrides are final, so subclasses cannot
 * turn refresh or the search menu item back on, and the model is ignored.
 */
package pl.edu.velvaro.mobilny.base

import common.MetaModel

abstract class UsosMetaFragment :
    UsosFragment<UsosMetaViewModel, MetaModel>(UsosMetaViewModel::class) {
    final override fun isRefreshEnabled(): Boolean = false
    final override fun shouldShowMenuItem(): Boolean = false
    final override fun bindModel(model: MetaModel) = Unit
}
