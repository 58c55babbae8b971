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
    notifyTestChange(
        context = service,
        operationId = action!!,
        resourceName = nameTail,
        nodeId = subjectKey,
    )
}
