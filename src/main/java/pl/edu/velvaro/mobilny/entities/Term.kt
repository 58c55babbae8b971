/*
 * Describes a term: id, localized name, order key, start, end and finish dates, and an active
 * flag, all nullable.
 */
package pl.edu.velvaro.mobilny.entities

import api.ApiName
import api.LegacyName
import java.io.Serializable

/**
 * Fields with both annotations get separate keys for the two naming schemes, e.g. orderKey maps to
 * order_key or order.
 */
data class Term(
    var id: String? = null,

    @LegacyName("order")
    @ApiName("order_key")
    var orderKey: Int? = null,

    var name: LangDict? = null,

    @LegacyName("date_from")
    @ApiName("start_date")
    var startDate: String? = null,

    @LegacyName("date_to")
    @ApiName("end_date")
    var endDate: String? = null,

    @ApiName("finish_date")
    var finishDate: String? = null,

    @ApiName("is_active")
    var isActive: Boolean? = null,
): Serializable
