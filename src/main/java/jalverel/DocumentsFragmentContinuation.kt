/*
 * Holds the suspended state of AdministrativeDocumentsFragment.requestStoragePermission. The
 * fields keep its locals and resume point between suspensions. invokeSuspend stores the result,
 * sets the sign bit of bits, and calls that function again with this object so it can continue
 * from label.
 */
package jalverel

import androidx.lifecycle.k_2
import fragments.ActivityCallbacks
import fragments.DocumentsState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment

class DocumentsFragmentContinuation(val fragment: AdministrativeDocumentsFragment, continuation: Continuation<Any?>?) :
	ContinuationImpl(continuation) {
	var `L$0`: AdministrativeDocumentsFragment? = null
	var `L$1`: DocumentsState? = null
	var `L$2`: String? = null
	var `L$3`: ActivityCallbacks? = null
	var `L$4`: k_2? = null
	var label: Int = 0
	var result: Int = 0
	var resumeResult: Any? = null
	var bits: Int = 0
	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.resumeResult = result;
		// The sign bit is ORed in rather than assigned, so any lower bits already in bits are
		// kept.
		this.bits = bits or Int.MIN_VALUE;
		return AdministrativeDocumentsFragment.requestStoragePermission(fragment, this)
	}

}
