/*
 * Helpers that reject negative arguments and fetch a BundleHolder's current Bundle, failing when
 * none is set.
 */
package util.args

import android.os.Bundle
import bundle.BundleHolder
import mainthread.MainThreadHolder

internal fun checkNonNegative(value: Int, name: String) {
    require(value >= 0) { "$name cannot be negative but was: $value" }
}

internal fun BundleHolder.requireBundle(): Bundle {
    val current =
        if (MainThreadHolder.isMainThread) {
            bundle
        } else {
            threadLocalBundle.value.get()
        }
    return checkNotNull(current) {
        "Bundle property accessed outside with() function! Thread: ${Thread.currentThread()}"
    }
}
