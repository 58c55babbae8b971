/*
 * Builds the screen's model from one remote flag saying whether the installation supports mcards,
 * with caching turned off so every load asks the API again.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import models.MObywatelModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

class EvdaTraViewModel(arguments: Bundle) : UsosViewModel<MObywatelModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): MObywatelModel {
        // Any exception from the request becomes null, so a failed lookup falls back to false and
        // shows the screen as unsupported rather than failing.
        val installationBlocking: Installation? = runCatching {
            getUsosApiInfo(Installation.Selector.mcardsSupport)
        }.getOrNull()
        val installation = installationBlocking
        val value : Boolean = installation?.mcardsSupport ?: false
        return MObywatelModel(value)
    }
}
