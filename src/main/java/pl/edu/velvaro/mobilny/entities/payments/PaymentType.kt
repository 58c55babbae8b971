package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A kind of payment (fee), shown by its description.
 */
data class PaymentType(
    var id: String? = null,
    var description: LangDict? = null,
) : Serializable
