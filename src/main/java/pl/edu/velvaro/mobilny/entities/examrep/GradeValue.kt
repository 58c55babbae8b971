package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One value of a grade type: its symbol, whether it passes, and its order within the type.
 */
data class GradeValue(
    var symbol: String? = null,
    var passes: Boolean? = null,
    @JsonProperty("order_key")
    var orderKey: String? = null,
) : Serializable
