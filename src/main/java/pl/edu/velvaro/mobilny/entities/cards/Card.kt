package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A user's identity card; it travels in an Intent extra and the session store, hence Serializable.
 */
data class Card(
    var type: CardType? = null,
    @JsonProperty("barcode_number")
    var barcodeNumber: String? = null,
    var from: String? = null,
    @JsonProperty("expiration_date")
    var expirationDate: String? = null,
) : Serializable
