package pl.edu.velvaro.mobilny.notifications

/**
 * Hands a grade notification action over to [GradeNotificationHelper].
 */
suspend fun dispatchCoroutine(
    service: MessagingService,
    action: String,
    nameTail: String,
    subjectKey: String,
) {
    // Arguments pass through unchanged; any exception from handleGradeAction reaches the caller.
    handleGradeAction(
        context = service,
        action = action,
        examId = nameTail,
        sessionNum = subjectKey,
    )
}
