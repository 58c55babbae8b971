package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One order of a mobile card; token and distributionPass are shown once the order is READY.
 */
data class MCardOrder(
    @JsonProperty("order_id")
    var orderId: String? = null,
    var status: MCardOrderStatus? = null,
    @JsonProperty("order_date")
    var orderDate: String? = null,
    @JsonProperty("expiration_date")
    var expirationDate: String? = null,
    var token: String? = null,
    @JsonProperty("distribution_pass")
    var distributionPass: String? = null,
)
