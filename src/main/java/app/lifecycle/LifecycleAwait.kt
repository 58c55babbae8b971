package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Suspend until a [Lifecycle] reaches the RESUMED state.
 *
 * Cancels the calling coroutine if the lifecycle goes DESTROYED before
 * the target state is reached.
 */
object LifecycleAwait {

    @JvmStatic
    suspend fun awaitResumed(lifecycle: Lifecycle) {
        val target = Lifecycle.State.RESUMED

        // Fast path: already at or above target.
        if (lifecycle.currentState >= target) {
            return
        }

        // Observers must be added and removed on the main thread. The immediate dispatcher avoids
        // a redispatch when the caller is already on it.
        withContext(Dispatchers.Main.immediate) {
            // Cancel right away if the lifecycle is already destroyed.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                // This cancels the withContext job, so awaitResumed throws CancellationException
                // instead of returning.
                cancel()
            } else {
                suspendCancellableCoroutine<Unit> { cont ->
                    val observer = object : LifecycleEventObserver {
                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event,
                        ) {
                            when {
                                // addObserver replays events up to the current state, so a
                                // lifecycle that becomes RESUMED during registration still resumes
                                // here.
                                lifecycle.currentState >= target -> {
                                    lifecycle.removeObserver(this)
                                    cont.resume(Unit)
                                }
                                lifecycle.currentState ==
                                    Lifecycle.State.DESTROYED -> {
                                    // Cancelling the continuation runs the invokeOnCancellation
                                    // handler, which removes the observer.
                                    cont.cancel()
                                }
                            }
                        }
                    }
                    lifecycle.addObserver(observer)
                    cont.invokeOnCancellation {
                        lifecycle.removeObserver(observer)
                    }
                }
            }
        }
    }
}
