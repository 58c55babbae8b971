/*
 * Card kinds read from JSON; only student cards are defined.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty

enum class CardType {
    @JsonProperty("student")
    STUDENT,
}
