package pl.edu.velvaro.mobilny.entities.surveys

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.groups.Group

data class Survey(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("groups_conducted")
    var groupsConducted: List<Group>? = null,
    @JsonProperty("entitled_count")
    var entitledCount: Int = 0,
    @JsonProperty("filled_out_count")
    var filledOutCount: Int = 0,
    @JsonProperty("can_i_view_results")
    var canIViewResults: Boolean? = null,
) : Serializable
