package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A way to pay a payment in installments; isDefault is "T" for the plan applied when none is chosen.
 */
data class InstallmentPlan(
    var id: String? = null,
    var installments: List<Installment>? = null,

    @JsonProperty("is_default")
    var isDefault: String? = null,
) : Serializable
