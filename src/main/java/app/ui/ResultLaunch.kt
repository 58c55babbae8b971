/*
 * Runs a suspending fetch and publishes its outcome on the ViewModel's LiveData-style holders: a
 * result goes to modelData and a failure goes to errorData.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.base.UsosViewModel

suspend inline fun <M : ListModel> UsosViewModel<M>.resultLaunch(
    scope: CoroutineScope,
    crossinline block: suspend () -> M?
) {
    // Any throwable from block is captured here, so this function does not rethrow it.
    val fetchResult = runCatching { block() }

    if (fetchResult.isSuccess) {
        // A successful null result is also assigned, replacing any earlier model.
        modelData.value = fetchResult.getOrNull()
    }

    val exception = fetchResult.exceptionOrNull()
    if (exception != null) {
        // Non-Exception throwables are reported as a null error
        errorData.value = exception as? Exception
    }
}
