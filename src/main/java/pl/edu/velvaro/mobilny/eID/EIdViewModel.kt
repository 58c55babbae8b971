/*
 * View model that loads the user's basic data for an eID card, with authentication required and
 * caching enabled, and wraps that data in a MyEIdModel.
 */
package pl.edu.velvaro.mobilny.eID

import android.os.Bundle
import app.eid.MyEIdModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData

class EIdViewModel(arguments: Bundle) : UsosViewModel<MyEIdModel>(arguments) {
    override val isAuthRequired: Boolean = true

    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel(): MyEIdModel {
        // The async block is awaited straight away, so this runs as one sequential request.
        val user = async {
            val usosFields = listOf("student_number", "postal_addresses", "external_ids", "library_card_id")
            getBasicUserData(usosFields, "[400x500]")
        }.await()

        return MyEIdModel(user)
    }
}
