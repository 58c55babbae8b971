/*
 * Models one administrative document read from JSON. Jackson binds each snake_case key to a
 * private ApiField, and a public property with the same base name delegates to that field, so
 * callers read plain values while the wrapper stays inside the class. The companion Selector
 * builds one typed selector per wrapped field from property references to the private fields, so
 * other code can name fields it cannot read directly. A field gets ApiField.EMPTY when the
 * constructor is given no value for it.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector

/**
 * Implements Serializable, so Java serialization of an instance works only if ApiField, LangDict
 * and the action list can themselves be serialized.
 */
data class AdministrativeDocument(
        @JsonProperty("id")
        private val apiId: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("name")
        private val apiName: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("status")
        private val apiStatus: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("type")
        private val apiType: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("type_name")
        private val apiTypeName: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("id_blobbox")
        private val apiBlobboxId: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("published_date")
        private val apiPublishedDate: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("delivered_date")
        private val apiDeliveryDate: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("actions")
        private val apiAllowedActions: ApiField<List<AdministrativeDocumentAction>> = ApiField.EMPTY

) : Serializable {
    /**
     * Each public property uses Kotlin property delegation, so reading it calls ApiField's
     * getValue operator; what a field set to EMPTY returns is decided by that operator.
     */
    val id by apiId
    val name by apiName
    val status by apiStatus
    val type by apiType
    val typeName by apiTypeName
    val blobboxId by apiBlobboxId
    val publishedDate by apiPublishedDate
    val deliveryDate by apiDeliveryDate
    val allowedActions by apiAllowedActions

    /**
     * Naming the companion Selector lets both AdministrativeDocument.Selector and
     * AdministrativeDocument reach these members, and Selector passes itself as the second type
     * argument of Selectable.
     */
    companion object Selector : Selectable<AdministrativeDocument, Selector>() {
        /**
         * Each selector is created once, when the companion is initialised; the getters below
         * return the same instance on every call.
         */
        private val idField = simpleSelector(AdministrativeDocument::apiId)
        private val nameField = simpleSelector(AdministrativeDocument::apiName)
        private val statusField = simpleSelector(AdministrativeDocument::apiStatus)
        private val typeField = simpleSelector(AdministrativeDocument::apiType)
        private val typeNameField = simpleSelector(AdministrativeDocument::apiTypeName)
        private val blobboxIdField = simpleSelector(AdministrativeDocument::apiBlobboxId)
        private val publishedDateField = simpleSelector(AdministrativeDocument::apiPublishedDate)
        private val deliveryDateField = simpleSelector(AdministrativeDocument::apiDeliveryDate)
        private val allowedActionsField = simpleSelector(AdministrativeDocument::apiAllowedActions)

        /**
         * Each getter states the full field type, so callers see the wrapper type, for example
         * ApiField<LangDict> for name.
         */
        val id: CompiledSelector.Field<AdministrativeDocument, ApiField<String>>
            get() = idField

        val name: CompiledSelector.Field<AdministrativeDocument, ApiField<LangDict>>
            get() = nameField

        val status: CompiledSelector.Field<AdministrativeDocument, ApiField<LangDict>>
            get() = statusField

        val type: CompiledSelector.Field<AdministrativeDocument, ApiField<String>>
            get() = typeField

        val typeName: CompiledSelector.Field<AdministrativeDocument, ApiField<LangDict>>
            get() = typeNameField

        val blobboxId: CompiledSelector.Field<AdministrativeDocument, ApiField<String>>
            get() = blobboxIdField

        val publishedDate: CompiledSelector.Field<AdministrativeDocument, ApiField<String>>
            get() = publishedDateField

        val deliveryDate: CompiledSelector.Field<AdministrativeDocument, ApiField<String>>
            get() = deliveryDateField

        val allowedActions: CompiledSelector.Field<AdministrativeDocument, ApiField<List<AdministrativeDocumentAction>>>
            get() = allowedActionsField
    }
}
