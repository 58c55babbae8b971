/*
 * Models a mail-client case category read from the JSON keys id, name and description, where name
 * and description are LangDict values. Each value lives in a private ApiField that defaults to
 * ApiField.EMPTY and is exposed through a delegated property. The companion Selector mirrors these
 * fields.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class CaseCategory(
		@JsonProperty("id")
		private val apiId: ApiField<String> = ApiField.EMPTY,
		@JsonProperty("name")
		private val apiName: ApiField<LangDict> = ApiField.EMPTY,
		@JsonProperty("description")
		private val apiDescription: ApiField<LangDict> = ApiField.EMPTY
) : Serializable {
	@Suppress("unused")
	val id by apiId
	@Suppress("unused")
	val name by apiName
	@Suppress("unused")
	val description by apiDescription

	/**
	 * All three selectors use simpleSelector, and none of them passes a nested Selector the way
	 * Page.entries does.
	 */
	companion object Selector : Selectable<CaseCategory, Selector>() {
		@Suppress("unused")
		val id = CaseCategory::apiId.simpleSelector()
		@Suppress("unused")
		val name = CaseCategory::apiName.simpleSelector()
		@Suppress("unused")
		val description = CaseCategory::apiDescription.simpleSelector()
	}
}
