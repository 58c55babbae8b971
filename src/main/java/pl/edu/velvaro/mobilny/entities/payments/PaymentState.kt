/*
 * Decodes a payment's state from its snake_case JSON name into one of four constants. Each
 * constant is matched only by its JsonProperty name.
 */
package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of an unsettled payment: to pay, an installment plan to choose, or a plan chosen.
 */
enum class PaymentState {
    @JsonProperty("unpaid")
    UNPAID,

    @JsonProperty("installment_plan_to_choose")
    INSTALLMENT_PLAN_TO_CHOOSE,

    @JsonProperty("installment_plan_chosen")
    INSTALLMENT_PLAN_CHOSEN,

    @JsonProperty("paid")
    PAID,
}
