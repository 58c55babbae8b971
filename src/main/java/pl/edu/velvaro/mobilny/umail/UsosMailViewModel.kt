/*
 * Builds the model shared by the mail form and its recipient picker. It holds the user's primary
 * groups for each term with two levels of subgroups, the custom groups, the chosen recipients and
 * an optional draft. The setters copy the current model with one part changed and do nothing
 * before the first load. A reload carries recipients, selection and draft over from the current
 * model. sendMessage joins the chosen ids into pipe-separated lists for a single sendMail call.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import mailmodel.UmailDraft
import mailmodel.UmailModel
import mailmodel.UmailUser
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroups
import pl.edu.velvaro.mobilny.usosapi.getUserGroups
import pl.edu.velvaro.mobilny.usosapi.getUserMessage
import pl.edu.velvaro.mobilny.usosapi.sendMail

/**
 * The send form's model, shared (same arguments) with the group picker it opens: the groups a
 * mail can go to, the chosen recipients and, for a resent message (MESSAGE_ID), its text.
 */
class UsosMailViewModel(arguments: Bundle) : UsosViewModel<UmailModel>(arguments) {
    val state: MutableLiveData<UmailModel> get() = modelData

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): UmailModel {
        // A resent message's subject and content take precedence over a draft kept from earlier.
        // Without MESSAGE_ID the kept draft, or null, is used.
        val draft = arguments.getString("MESSAGE_ID")?.let { getUserMessage(it) }
            ?.let { UmailDraft(it.subject, it.content) } ?: state.value?.draft
        // The mail module's groups of each term the user has classes in.
        val termIds = getUserGroups().groups.orEmpty().keys
        // One group id is built per term id; for example, term T1 gives .Umail()Terms(T1). The
        // call is skipped when the user has no terms.
        val primaryGroups = if (termIds.isEmpty()) emptyList() else getPrimaryGroups(
            termIds.map { ".Umail()Terms($it)" },
            with(PrimaryGroup.Selector) { id + name + subgroupsDeep { id + name + subgroupsDeep { id + name } } }
        ).values.filterNotNull().map(PrimaryGroupModel::fromPrimaryGroup)
        // groupsById indexes groups at every depth, so a subgroup id chosen in the picker can be
        // looked up directly.
        return UmailModel(
            draft = draft,
            recipientIds = state.value?.recipientIds.orEmpty(),
            selectedIds = state.value?.selectedIds.orEmpty(),
            customGroups = getCustomUserGroups(),
            primaryGroups = primaryGroups,
            groupsById = primaryGroups.flatMap(::withSubgroups).associateBy { it.id },
        )
    }

    /**
     * Flattens depth-first with each parent before its subgroups: group A with subgroup B, which
     * holds C, gives [A, B, C].
     */
    private fun withSubgroups(group: PrimaryGroupModel): List<PrimaryGroupModel> =
        listOf(group) + group.subgroups.flatMap(::withSubgroups)

    fun load(state: MutableLiveData<UmailModel>) = loadModel(state)

    /** Recipients chosen outside the picker (the form's class group, or none for one user). */
    fun setGroupIds(ids: List<String>) {
        state.value = state.value?.copy(recipientIds = ids)
    }

    /** The picker's selection, which is also what the mail goes to. */
    fun setSelectedIds(ids: List<String>) {
        state.value = state.value?.copy(selectedIds = ids, recipientIds = ids)
    }

    /** Keeps the form's text so the form opens with it again. */
    fun setDraft(subject: String, body: String) {
        state.value = state.value?.copy(draft = UmailDraft(subject, body))
    }

    /** Hands [open] the arguments that give the group picker this same model. */
    fun groups(open: (Bundle) -> Unit) {
        // Nothing opens while the model is still loading.
        if (state.value != null) open(arguments)
    }

    /** Sends to the primary groups [staffIds], the custom groups [customIds] and the form's user. */
    suspend fun sendMessage(staffIds: List<String>, customIds: List<String>, subject: String, body: String): UmailSendMessageResponse =
        runCatching {
            // Ids are joined with |, so [1, 2] becomes 1|2. Without a UMAIL_USER argument userIds
            // is empty. Any failure yields an empty response instead of an exception.
            sendMail(
                subject, body,
                prgroupIds = staffIds.joinToString("|"),
                customIds = customIds.joinToString("|"),
                userIds = (arguments.getSerializable("UMAIL_USER") as? UmailUser)?.id.orEmpty(),
            )
        }.getOrElse { UmailSendMessageResponse() }
}
