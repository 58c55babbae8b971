/*
 * Statuses of a mobile card order, each mapped from its lowercase wire string by JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty

enum class MCardOrderStatus {
    @JsonProperty("pending")
    PENDING,

    @JsonProperty("in_progress")
    IN_PROGRESS,

    @JsonProperty("ready")
    READY,

    @JsonProperty("received")
    RECEIVED,

    @JsonProperty("revoked")
    REVOKED,

    @JsonProperty("error")
    ERROR,
}
