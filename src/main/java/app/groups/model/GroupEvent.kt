package app.groups.model

import java.io.Serializable
import model.ActivityLocationModel

/** One meeting of a class group: its times ("yyyy-MM-dd HH:mm:ss") and its room. */
data class GroupEvent(
    val startTime: String?,
    val endTime: String?,
    val room: ActivityLocationModel?,
) : Serializable
