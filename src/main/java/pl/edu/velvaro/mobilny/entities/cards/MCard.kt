package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The user's mobile card state: past and current orders, and the server's reasons (if any) why a
 * new order or a revocation is not possible now.
 */
data class MCard(
    var orders: List<MCardOrder> = emptyList(),
    @JsonProperty("why_cannot_order")
    var whyCannotOrder: LangDict? = null,
    @JsonProperty("why_cannot_revoke")
    var whyCannotRevoke: LangDict? = null,
)
