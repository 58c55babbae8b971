/*
 * Builds and posts a notification when a course test point or grade changes for a test node. It
 * fetches the node's root, parent and name, then its point or grade according to the resource
 * name. It also fetches the root's course edition, and the parent only when it differs from the
 * root. Node names and the course name form a subtitle, and the resource and operation pair, with
 * the current user's staff status, picks the message. The tests channel is created before both
 * show calls, and any failure anywhere is swallowed, so the caller learns nothing.
 */
package pl.edu.velvaro.mobilny.notifications

import app.calendar.getLocalizedText
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.getStudentTestGrade
import pl.edu.velvaro.mobilny.usosapi.getStudentTestPoint
import pl.edu.velvaro.mobilny.usosapi.getTestsNode

private val defaultPriority = 1

suspend fun notifyTestChange(
    context: MessagingService,
    resourceName: String,
    nodeId: String,
    operationId: String
) {
    try {
        val crstestUserNode = getTestsNode(
            nodeIds = nodeId,
            fields = listOf("root_id", "parent_id", "name")
        )

        // Only the two known resource names fetch a value; points become text via toString and
        // grades use their symbol, while any other resource leaves grade null and so forces the
        // default text later.
        val grade = when (resourceName) {
            "crstests/user_point" -> getStudentTestPoint(nodeId).points?.toString()
            "crstests/user_grade" -> getStudentTestGrade(nodeId).gradeValue?.symbol
            else -> null
        }

        val rootNode = crstestUserNode.rootId?.let {
            getTestsNode(
                nodeIds = it,
                fields = listOf("course_edition")
            )
        }

        // When parent and root are the same node, or both are null, the parent lookup is skipped,
        // so the subtitle holds no parent name.
        val parentNode = if (crstestUserNode.parentId != crstestUserNode.rootId) {
            crstestUserNode.parentId?.let {
                getTestsNode(
                    nodeIds = it,
                    fields = listOf("name")
                )
            }
        } else {
            null
        }

        // Empty parts are dropped before joining, e.g. names "Quiz 1", "" and "Algebra" give "Quiz
        // 1 - Algebra".
        val subtitle = listOf(
            crstestUserNode.name.getLocalizedText(),
            parentNode?.name.getLocalizedText(),
            rootNode?.courseEdition?.courseName.getLocalizedText()
        ).filter { it.isNotEmpty() }.joinToString(" - ")

        fun getText(): String {
            // This check runs before the operation is looked at, so delete messages, which need no
            // grade, still fall back to the default text when grade is null.
            if (grade == null) return context.getString(R.string.notification_test_default)

            val user = UserModel.current()
                ?: return context.getString(R.string.notification_test_default)
            // Matching on the pair lets create and update share one message; unknown operations
            // get the default text.
            return when (resourceName to operationId) {
                "crstests/user_point" to "create", "crstests/user_point" to "update" ->
                    if (user.isStaff())
                        context.getString(
                            R.string.notification_test_point_update_staff,
                            grade,
                            subtitle
                        )
                    else
                        context.getString(R.string.notification_test_point_update, grade, subtitle)

                "crstests/user_point" to "delete" ->
                    context.getString(R.string.notification_test_point_delete, subtitle)

                "crstests/user_grade" to "create", "crstests/user_grade" to "update" ->
                    if (user.isStaff())
                        context.getString(
                            R.string.notification_test_grade_update_staff,
                            grade,
                            subtitle
                        )
                    else
                        context.getString(R.string.notification_test_grade_update, grade, subtitle)

                "crstests/user_grade" to "delete" ->
                    context.getString(R.string.notification_test_grade_delete, subtitle)

                else ->
                    context.getString(R.string.notification_test_default)
            }
        }

        val text = getText()

        // A null root id is filtered out, so the map holds only keys with values.
        val notificationData = mapOf<String, String?>(
            "ACTION" to "NEW_TEST",
            "TEST_OPEN_NODE_ID" to nodeId,
            "TEST_ROOT_NODE_ID" to crstestUserNode.rootId
        ).filterValues { it != null }

        // Called before each post, with the same channel id that both show calls use.
        NotificationHelper.createChannel(
            R.string.tests_channel_name,
            R.string.tests_channel_description,
            context,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL"
        )

        NotificationHelper.showEventNotification(
            context,
            context.getString(R.string.notification_test_default),
            text,
            notificationData,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
            "pl.edu.velvaro.mobilny.TESTS"
        )

        // The default string resource and a fixed priority are passed here, separate from the
        // event notification above.
        NotificationHelper.showNotification(
            defaultPriority,
            R.string.notification_test_default,
            context,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
            "pl.edu.velvaro.mobilny.TESTS"
        )
    } catch (_: Throwable) {
        // Ignore notification errors
    }
}
