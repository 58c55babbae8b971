package app.groups.model

import app.ui.ListModel
import java.io.Serializable
import model.LocalizedText
import model.UserModel

/** One class group as its screen shows it: the course, the lecturers, the participants and the meetings. */
data class GroupDetails(
    val courseUnitId: String,
    val groupNumber: String,
    val courseId: String,
    val termId: String,
    val courseName: LocalizedText?,
    val classTypeName: LocalizedText?,
    val classTypeId: String?,
    val groupTypeName: LocalizedText?,
    val lecturers: List<UserModel>,
    val participants: List<UserModel>,
    /** Every meeting of the group, in time order. */
    val classes: List<GroupEvent>?,
    /** Whether the user keeps the group's attendance lists (a lecturer of the group). */
    val attendanceEnabled: Boolean,
    val attendanceCount: Int,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel, Serializable
