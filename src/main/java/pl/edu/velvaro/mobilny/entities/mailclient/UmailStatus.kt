/*
 * Maps the three message states from their lower-case JSON names via JsonProperty and gives each a
 * label.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Sending state of a message; getUserMessages sends the lower-case names as the status filter.
 */
enum class UmailStatus(val label: LangDict) {
    @JsonProperty("pending")
    PENDING(LangDict(en = "Pending", pl = "Oczekująca")),

    @JsonProperty("sent")
    SENT(LangDict(en = "Sent", pl = "Wysłana")),

    @JsonProperty("error")
    ERROR(LangDict(en = "Error", pl = "Błąd"));

    /**
     * valueOf needs the exact constant name. "SENT" gives its label, while "sent" throws
     * IllegalArgumentException.
     */
    companion object {
        /** The label of the status named [status] (an enum name). */
        fun getValue(status: String): LangDict = valueOf(status).label
    }
}
