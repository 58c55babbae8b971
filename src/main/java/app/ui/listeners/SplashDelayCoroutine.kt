package app.ui.listeners

import kotlinx.coroutines.delay

/**
 * Runs in parallel with startup work, so this is a floor, not extra time.
 */
internal suspend fun splashDelayCoroutine() {
    // Keep the splash screen shown for at least 3 seconds.
    delay(3000L)
}
