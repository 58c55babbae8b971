package jalverel

import android.widget.EditText
import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceivingStatus
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.usosapi.receiveDocument
import viewmodels.ViewModelLookup

/**
 * Sends the code typed in the edit text for fragment.documentId and, on success, leaves the
 * screen.
 */
class ReceiveDocumentCoroutine(val fragment: ReceiveAdministrativeDocumentFragment, continuation: Continuation<Any?>?) :
	SuspendLambda(2, continuation),
	Function2<CoroutineScope, Continuation<Unit>, Any?> {
	var `L$0`: Any? = null
	var label: Int = 0
	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
		val continuation = ReceiveDocumentCoroutine(this.fragment, completion as Continuation<Any?>)
		continuation.`L$0` = value
		return continuation;
	}

	override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
		// A fresh instance is created per call so label and L$0 start from zero.
		val response = create(p1, p2) as ReceiveDocumentCoroutine
		return response.invokeSuspend(
			Result.success(
				Unit
			)
		);
	}

	override fun invokeSuspend(result: Result<Any?>): Any? {
		// Coroutine suspension handling
		val outcome: Any?
		when (label) {
			0 -> {
				result.getOrThrow()
				val coroutineScope = `L$0` as CoroutineScope
				val value = fragment.documentId
				val str = (fragment.binding.editText as EditText).getText().toString()
				this.`L$0` = coroutineScope
				this.label = 1
				// label is set to 1 first so that resumption after suspension lands in the branch
				// that reads the result.
				outcome = receiveDocument(value, str, this as Continuation<Any?>)
				if (outcome === COROUTINE_SUSPENDED) {
					return COROUTINE_SUSPENDED;
				}
			}
			1 -> {
				val coroutineScope = this.`L$0` as CoroutineScope
				// getOrThrow rethrows a failure from receiveDocument, so a failed request never
				// reaches the status check.
				outcome = result.getOrThrow()
			}
			else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
		}
		val response = outcome as SignAndReceiveDocumentResponse
		if (response.status === ReceivingStatus.OK) {
			// runCatching skips the list refresh if the parent view model cannot be obtained, so
			// the success snackbar and navigation still happen.
			runCatching {
				(ViewModelLookup.getViewModel(fragment, AdministrativeDocumentsViewModel::class) as AdministrativeDocumentsViewModel)
					.refresh()
			}
			FragmentNavigation.showSnackbar(
				fragment.binding.root,
				2131886345
			)
			// Set before navigating so the fragment can tell that the back navigation was its own.
			fragment.isNavigatingBack = true
			val callbacks = fragment.activityCallbacks()
			callbacks.navigate(callbacks.NavigationAction(-1, 0), false)
		} else {
			((fragment.binding.editText as EditText).setText(""))
			(fragment.binding.editText as EditText).error = getLocalizedText(response.message)
		}
		return Unit
	}

}
