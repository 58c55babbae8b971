/*
 * Deferred penalty: when run, it logs the violation at error level, then rethrows it on the
 * running thread.
 */
package app.fragments.strictmode

import android.util.Log

internal class ViolationReporter(
  private val tag: String,
  private val violation: FragmentStrictViolation
) : Runnable {

  override fun run() {
    Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
    throw violation
  }
}
