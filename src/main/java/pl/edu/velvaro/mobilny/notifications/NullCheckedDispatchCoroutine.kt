package pl.edu.velvaro.mobilny.notifications

/**
 * Hands a test notification action over to [TestNotifier]; the action must be present.
 */
suspend fun nullCheckedDispatchCoroutine(
    service: MessagingService,
    action: String?,
    nameTail: String,
    subjectKey: String,
) {
    // A null action throws NullPointerException here, so TestNotifier is never called.
    TestNotifier.notifyTestChange(
        service = service,
        action = action!!,
        nameTail = nameTail,
        subjectKey = subjectKey,
    )
}
