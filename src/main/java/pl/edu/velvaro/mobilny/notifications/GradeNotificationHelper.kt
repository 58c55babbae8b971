/*
 * Turns a grade push event into a user notification and keeps the cached grades in step.
 * handleGradeAction is the entry point. For "delete" it looks up the exam's course and clears the
 * cached session grade. For "create" or "update" it fetches the grade, stores it in the cache and
 * builds the text with buildGradeMessage. It then posts notifications on the grades channel, sends
 * a local "NEW_GRADE" broadcast and sets the dashboard and grades refresh flags.
 */
package pl.edu.velvaro.mobilny.notifications

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calendar.getLocalizedText
import grades.GradesModel
import state.AppState
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.usosapi.getExam
import pl.edu.velvaro.mobilny.usosapi.getGrade

/**
 * Any failure of getExam becomes null, so a delete still produces a message, only without the
 * course name.
 */
internal suspend fun fetchCourseForExam(examId: String) = runCatching {
    getExam(examId, listOf("course")).course
}.getOrNull()

/**
 * The requested fields are joined into one selector, e.g.
 * "value_symbol|date_modified|…|course_edition[course_id|course_name]"; a failed request yields
 * null instead of throwing.
 */
internal suspend fun fetchGrade(examId: String, sessionNum: String) =
    TextUtils.join(
        "|",
        listOf(
            "value_symbol", "date_modified", "counts_into_average", "modification_author",
            "comment", "passes", "course_edition[course_id|course_name]"
        )
    )
        .let { runCatching { getGrade(examId, sessionNum, it) }.getOrNull() }

internal fun buildGradeMessage(
    resources: Resources,
    grade: Grade?,
    action: String,
    showPassed: Boolean
): String {
    // A null grade, as after a failed fetch, falls back to the generic new-grade text.
    if (grade == null) return resources.getString(R.string.new_grade)
    val symbol = grade.valueSymbol
    val name = grade.courseEdition?.courseName.getLocalizedText()
    return when (action) {
        "create" -> {
            // Only creation has a passed variant, chosen by the user's setting.
            val idRes = if (showPassed) R.string.grade_create_passed else R.string.grade_create
            resources.getString(idRes, symbol, name)
        }

        "update" -> resources.getString(R.string.grade_update, symbol, name)
        else -> resources.getString(R.string.new_grade)
    }
}

internal fun broadcastNewGrade(context: Context, examId: String, sessionNum: String) {
    LocalBroadcastManager.getInstance(context).apply {
        val intent = Intent("NEW_GRADE")
        intent.putExtra("ACTION", "NEW_GRADE")
        intent.putExtra("EXAM_ID", examId)
        intent.putExtra("SESSION_NO", sessionNum)
        sendBroadcast(intent)
    }
    // Flags are set whether or not any receiver handles the broadcast, so both screens reload
    // later.
    AppState.setFlag(AppState.SessionKey.REFRESH_DASHBOARD, true)
    AppState.setFlag(AppState.SessionKey.REFRESH_GRADES, true)
}

internal suspend fun handleGradeAction(
    context: MessagingService,
    examId: String,
    sessionNum: String,
    action: String
) {
    // Without a current user nothing is cached or shown.
    val user = UserModel.current() ?: return

    val title = context.getString(R.string.new_grade)
    val message = when (action) {
        "delete" -> {
            val course = fetchCourseForExam(examId)
            // sessionNum must be a decimal integer; toInt throws otherwise.
            setSessionGrade(examId, sessionNum.toInt(), null)
            context.resources.getString(R.string.grade_delete, course?.name.getLocalizedText())
        }

        "create", "update" -> {
            val grade = fetchGrade(examId, sessionNum)
            setSessionGrade(examId, sessionNum.toInt(), grade)
            buildGradeMessage(context.resources, grade, action, user.showPassedMessage())
        }
        else -> ""
    }

    val extras = mapOf(
        "ACTION" to "NEW_GRADE",
        "EXAM_ID" to examId,
        "SESSION_NO" to sessionNum
    )
    // The channel is created before either notification is posted on it.
    NotificationHelper.createChannel(R.string.grades_channel, R.string.grades, context, "pl.edu.velvaro.mobilny.GRADES_CHANNEL")
    NotificationHelper.showEventNotification(context, title, message, extras, "pl.edu.velvaro.mobilny.GRADES_CHANNEL", "pl.edu.velvaro.mobilny.GRADES")
    NotificationHelper.showNotification(0, R.string.new_grade, context, "pl.edu.velvaro.mobilny.GRADES_CHANNEL", "pl.edu.velvaro.mobilny.GRADES")
    // A broadcast failure is ignored, since the notifications have already been shown.
    runCatching {
        broadcastNewGrade(context, examId, sessionNum)
    }
}

// Updates the cached grade of the matching exam session and stores the model again.
internal fun setSessionGrade(examId: String, sessionNo: Int, grade: Grade?) {
    val model = AppState.getModel(GradesModel.KEY) as GradesModel? ?: return

    // Only the first exam with this id and its first session with this number are updated; if none
    // matches, the model is saved unchanged.
    model.examReportsByCourse.values.flatMap { it.values }.flatten()
        .firstOrNull { it.id == examId }?.sessionsList
        ?.firstOrNull { it.number == sessionNo }
        ?.grade = grade
    AppState.saveModel(model, GradesModel.KEY)
}
