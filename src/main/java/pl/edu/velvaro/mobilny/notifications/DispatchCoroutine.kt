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
    GradeNotificationHelper.handleGradeAction(
        service = service,
        action = action,
        nameTail = nameTail,
        subjectKey = subjectKey,
    )
}
