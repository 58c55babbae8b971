/*
 * Holds a server installation's description as a serializable record in which every field is
 * wrapped in an ApiField that defaults to ApiField.EMPTY. Plain-typed properties read through
 * those wrappers by delegation. The companion Selector builds one selector per wrapped field,
 * mirroring the constructor parameters.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import annotations.ApiName
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

/**
 * Each constructor parameter pairs an ApiName key with an ApiField wrapper. Omitted parameters
 * fall back to ApiField.EMPTY, so an instance can be built with any subset of fields supplied.
 */
data class Installation(
        @ApiName("base_url") val apiBaseUrl: ApiField<String> = ApiField.EMPTY,
        @ApiName("version") val apiVersion: ApiField<String> = ApiField.EMPTY,
        @ApiName("machine_version") val apiMachineVersion: ApiField<ApiVersion> = ApiField.EMPTY,
        @ApiName("usos_schema_version") val apiSchemaVersion: ApiField<String> = ApiField.EMPTY,
        @ApiName("institution_name") val apiInstitutionName: ApiField<LangDict> = ApiField.EMPTY,
        @ApiName("institution") val apiInstitution: ApiField<Unit> = ApiField.EMPTY,
        @ApiName("contact_emails") val apiContactEmails: ApiField<List<String>> = ApiField.EMPTY,
        @ApiName("schac_id") val apiSchacId: ApiField<String> = ApiField.EMPTY,
        @ApiName("mcards_support") val apiMcardsSupport: ApiField<Boolean> = ApiField.EMPTY
) : Serializable {

    /**
     * Each plain property reads its value through the matching ApiField delegate, so ApiField, not
     * this class, decides what a read of an EMPTY field does.
     */
    val baseUrl: String by apiBaseUrl
    val version: String by apiVersion
    val machineVersion: ApiVersion by apiMachineVersion
    val schemaVersion: String by apiSchemaVersion
    val institutionName: LangDict by apiInstitutionName
    val institution: Unit by apiInstitution
    val contactEmails: List<String> by apiContactEmails
    val schacId: String by apiSchacId
    val mcardsSupport: Boolean by apiMcardsSupport


    /**
     * The companion is also the Selector type argument of Selectable, so the selectors below are
     * reached as Installation.baseUrl and so on, apart from the instance properties of the same
     * names.
     */
    companion object Selector : Selectable<Installation, Selector>() {
        val baseUrl = simpleSelector(Installation::apiBaseUrl)
        val version = simpleSelector(Installation::apiVersion)
        val machineVersion = simpleSelector(Installation::apiMachineVersion)
        val schemaVersion = simpleSelector(Installation::apiSchemaVersion)
        val institutionName = simpleSelector(Installation::apiInstitutionName)
        /**
         * institution alone uses legacySelector, while the other eight fields use simpleSelector.
         */
        val institution = legacySelector(Installation::apiInstitution)
        val contactEmails = simpleSelector(Installation::apiContactEmails)
        val schacId = simpleSelector(Installation::apiSchacId)
        val mcardsSupport = simpleSelector(Installation::apiMcardsSupport)
    }
}
