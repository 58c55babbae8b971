/*
 * Answers every remote load with a new MetaModel(0) built locally, and reports caching as
 * disabled.
 */
package pl.edu.velvaro.mobilny.base

import common.MetaModel
import android.os.Bundle

class UsosMetaViewModel(
    arguments: Bundle
) : UsosViewModel<MetaModel>(arguments) {
    override suspend fun loadRemoteModel(): MetaModel = MetaModel(0)
    override fun isCachingEnabled(): Boolean = false
}
