/*
 * Two receiving outcomes; Jackson maps ERR to "Err", OK by name.
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty

enum class ReceivingStatus {
    OK, @JsonProperty("Err") ERR
}
