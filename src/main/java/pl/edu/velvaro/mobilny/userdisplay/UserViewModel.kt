/*
 * Loads a person's profile for the profile screen, starting from the user call. Depending on the
 * person's statuses, further calls follow: student programmes for students and a two-week
 * timetable for staff. The room, exam reports and tests are requested for everyone.
 * loadSelectedWeek later adds one chosen week's timetable to the already loaded model.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.calendar.pickDate
import app.calendar.setToStartOfWeek
import app.timetable3.TimetableLoader
import app.timetable3.UserKey
import java.util.Calendar
import model.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.asyncApiCall
import pl.edu.velvaro.mobilny.usosapi.getExamineeExams
import pl.edu.velvaro.mobilny.usosapi.getExamineeTestsList
import pl.edu.velvaro.mobilny.usosapi.getRoom

/**
 * A person's profile (USER_ID, the signed-in user when absent): the user with units, office hours,
 * room and taught courses, the student programmes, exam reports and tests, and the staff timetable
 * of this and next week; a week picked later is loaded on its own.
 */
class UserViewModel(arguments: Bundle) : UsosViewModel<UserModel>(arguments) {
    val userModel: MutableLiveData<UserModel> get() = modelData

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): UserModel {
        // Without USER_ID the user_id parameter is left out of the request entirely.
        val user: User = asyncApiCall(UsosApiService::getUser, listOfNotNull(
            arguments.getString("USER_ID")?.let { "user_id" to it },
            "fields" to USER_FIELDS,
        ).toMap())
        val id = user.id.orEmpty()
        val staffStatus = user.staffStatus ?: 0
        // A null student status counts as 0, which skips the programmes call and leaves the list
        // empty. A null staff status likewise counts as 0 and skips the timetable.
        val programmes = if ((user.studentStatus ?: 0) == 0) emptyList() else
            asyncApiCall(UsosApiService::getStudentProgrammes, mapOf(
                "user_id" to id, "active_only" to "false", "fields" to "id|programme|status|admission_date"
            )).orEmpty()
        // The calendar is moved to the start of the current week, the first of the 14 days the
        // staff timetable covers.
        val weekStart = Calendar.getInstance().apply { setToStartOfWeek(this) }
        // Exam reports and tests are wrapped in runCatching, so a failure there leaves them null
        // instead of failing the whole profile.
        return UserModel.fromUser(user).copy(
            user = user,
            staffStatus = staffStatus,
            programmes = programmes,
            units = user.employmentPositions.orEmpty().map {
                UserModel.WorkUnit(it.faculty?.id, it.faculty?.name, it.position?.name, it.logoUrl)
            },
            officeHours = user.officeHours,
            homepageUrl = user.homepageUrl,
            room = user.room?.id?.let { getRoom(it, listOf("id", "number", "building")) },
            examReports = runCatching { getExamineeExams(id) }.getOrNull(),
            garleZo = runCatching { getExamineeTestsList(id) }.getOrNull(),
            courses = user.courseEditionsConducted.orEmpty().map {
                UserModel.CourseItem(it.course?.id, it.term?.id, it.course?.name)
            },
            timetable = if (staffStatus == 0) emptyList() else TimetableLoader(14, weekStart, UserKey(id)).load(),
            timetableMode = if (staffStatus == 0) 0 else 1,
        )
    }

    /** Asks for a day and loads the timetable of its week into the model. */
    suspend fun loadSelectedWeek(fragment: Fragment) {
        // pickDate is awaited before the model is checked. The returned day is then moved to its
        // week's start, and seven days are loaded from it.
        val week = pickDate(fragment.parentFragmentManager)
        setToStartOfWeek(week)
        val model = modelData.value ?: return
        // A loading failure is reported through errorData and leaves the model as it was.
        try {
            modelData.value = model.copy(selectedWeek = week, selectedWeekTimetable = TimetableLoader(7, week, UserKey(model.id.orEmpty())).load())
        } catch (exception: Exception) {
            errorData.value = exception
        }
    }

    companion object {
        /**
         * The pipe-separated field list sent with the user call.
         */
        private const val USER_FIELDS = "id|first_name|last_name|titles|sex|email|email_access|email_url|photo_urls|" +
            "staff_status|student_status|employment_positions|office_hours|homepage_url|room|course_editions_conducted"
    }
}
