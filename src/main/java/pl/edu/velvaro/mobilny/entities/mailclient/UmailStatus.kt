package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Sending state of a message; getUserMessages sends the lower-case names as the status filter.
 */
enum class UmailStatus {
    @JsonProperty("pending")
    PENDING,

    @JsonProperty("sent")
    SENT,

    @JsonProperty("error")
    ERROR,
}
