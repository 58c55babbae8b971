/*
 * Abstract middle layer grouping the retain and user-visible violations under one catchable type.
 */
package app.fragments.strictmode

import androidx.fragment.app.Fragment

abstract class FragmentTargetViolation(fragment: Fragment, message: String?) :
  FragmentStrictViolation(fragment, message)
