/*
 * Loads the units the user belongs to and the active case categories, both keyed by id, and keeps
 * which unit the message goes to. A reload keeps the unit chosen before. updateRecipient changes
 * the choice without a reload. Sending goes through Sender, whose caller always gets its callback.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import models.MailUnitsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.getApplicationLang
import pl.edu.velvaro.mobilny.usosapi.getCasesCategories
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import pl.edu.velvaro.mobilny.usosapi.sendMail

/**
 * The send-to-unit form's model, shared (same arguments) with the unit picker: the user's units,
 * the chosen one (the first until another is picked) and the active case categories.
 */
class UsosMailUnitViewModel(arguments: Bundle) : UsosViewModel<MailUnitsModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): MailUnitsModel {
        // Units and categories without an id are dropped here, so the id!! keys below cannot fail.
        val units = getUserFaculties(rootIfNoneFound = true).map(UnitModel::fromUnit).filter { it.id != null }
        val categories = getCasesCategories(getApplicationLang()).filter { it.isActive == true && it.id != null }
        return MailUnitsModel(
            units = units.associateBy { it.id!! },
            selectedUnitId = modelData.value?.selectedUnitId ?: units.firstOrNull()?.id,
            categories = categories.associateBy { it.id!! },
        )
    }

    fun updateRecipient(unitId: String) {
        // Does nothing until a model has loaded.
        modelData.value = modelData.value?.copy(selectedUnitId = unitId)
    }

    fun refreshData(liveData: MutableLiveData<MailUnitsModel>) = loadModel(liveData)

    /** Sends the form's message to a case category's address. */
    val idChange = Sender

    object Sender {
        /**
         * A failed send is caught and onSuccess receives null, so the callback runs exactly once
         * either way.
         */
        suspend fun requestEmail(recipient: String, messageTitle: String, messageContent: String, onSuccess: (UmailSendMessageResponse?) -> Unit) =
            onSuccess(runCatching { sendMail(messageTitle, messageContent, emails = recipient) }.getOrNull())
    }
}
