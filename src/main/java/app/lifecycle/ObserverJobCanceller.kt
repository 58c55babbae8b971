package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableJob

/**
 * Cancels [job] when [lifecycle] leaves at-least-[minState].
 *
 * Registers an observer that removes itself once the lifecycle drops
 * below [minState].
 */
class ObserverJobCanceller(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val job: CompletableJob,
) {
    suspend fun run() {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event,
            ) {
                // The check uses currentState, not the event, so any event that leaves the
                // lifecycle below minState cancels the job.
                if (lifecycle.currentState < minState) {
                    lifecycle.removeObserver(this)
                    job.cancel()
                }
            }
        }
        // run returns right after registering. The job is cancelled later, from the observer
        // callback.
        lifecycle.addObserver(observer)
    }
}
