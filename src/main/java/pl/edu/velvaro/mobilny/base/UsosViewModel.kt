/*
 * Supplies a list model to LiveData for a screen. A cached copy is shown while it is younger than
 * the cache timeout; otherwise the subclass's loadRemoteModel fetches a new one on viewModelScope.
 * Cached copies are saved and read under the key from getViewModelName. Failures go to errorData
 * instead of being thrown, and a successful load clears it.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ui.AppState
import app.ui.ListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import java.util.Date
import kotlin.coroutines.CoroutineContext

abstract class UsosViewModel<M : ListModel>(val arguments: Bundle) : ViewModel(), CoroutineScope {
    final override val coroutineContext: CoroutineContext get() = viewModelScope.coroutineContext

    val modelData = MutableLiveData<M>()
    val stateData = MutableLiveData<Any>()
    val errorData = MutableLiveData<Exception>()
    val syncErrorData = MutableLiveData<Exception>()

    abstract fun isCachingEnabled(): Boolean

    /** Whether the model is the signed-in user's own data. */
    open val isAuthRequired: Boolean = false
    open fun getCacheTimeoutMs(): Long = 5 * 60 * 1000L

    open fun getViewModelName(): String = this::class.qualifiedName.orEmpty()

    @Suppress("UNCHECKED_CAST")
    open fun loadCachedModel(): M? = AppState.load(getViewModelName()) as M?
    abstract suspend fun loadRemoteModel(): M

    /**
     * Compares the model's age with the timeout: with the default 300000 ms, a model updated
     * 400000 ms ago is stale and one updated 200000 ms ago is not.
     */
    open fun isModelStale(model: M) = Date().time - model.lastUpdateTimestampMs > getCacheTimeoutMs()

    open fun cacheModel(model: M) = AppState.save(getViewModelName(), model)

    fun loadModel(liveData: MutableLiveData<M>) {
        val cachedModel = if (isCachingEnabled()) loadCachedModel() else null

        if (cachedModel != null && !isModelStale(cachedModel)) {
            liveData.value = cachedModel
        } else if (!UsosApi.isApiDisabled()) {
            viewModelScope.launch {
                try {
                    val model = loadRemoteModel()
                    // Stamped after the fetch, so isModelStale measures age from the moment the
                    // data arrived.
                    model.lastUpdateTimestampMs = Date().time
                    if (isCachingEnabled()) cacheModel(model)

                    liveData.value = model
                    errorData.value = null
                } catch (exception: Exception) {
                    errorData.value = exception
                    Log.e(CoroutineScope::class.qualifiedName ?: "Mobile USOS", exception.message, exception)
                }
            }
        }
    }

    fun refresh() {
        AppState.remove(getViewModelName())
        loadModel(modelData)
    }

    fun launchTask(task: suspend () -> Unit) {
        viewModelScope.launch {
            // A successful task sets errorData to null, and so does a thrown Throwable that is not
            // an Exception.
            errorData.value = runCatching { task() }.exceptionOrNull() as? Exception
        }
    }

    fun updateModel(block: M.() -> Unit, post: Boolean = false) {
        modelData.value?.run {
            // The model is changed in place, and observers are notified only when post is true;
            // when modelData holds no value the block is skipped.
            block(this)
            if (isCachingEnabled()) cacheModel(this)
            if (post) modelData.postValue(this)
        } ?: Unit
    }
}
