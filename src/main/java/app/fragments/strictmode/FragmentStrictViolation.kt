/*
 * Base exception for every fragment strict-mode violation, exposing the offending fragment as a
 * plain Java field.
 */
package app.fragments.strictmode

import androidx.fragment.app.Fragment

abstract class FragmentStrictViolation(
  @JvmField
  val fragment: Fragment,
  message: String?
) : RuntimeException(message)
