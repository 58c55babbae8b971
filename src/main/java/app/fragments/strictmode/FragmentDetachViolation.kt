/*
 * Marks a strict-mode violation about detaching a fragment, carrying the offending fragment.
 */
package app.fragments.strictmode

import androidx.fragment.app.Fragment

class FragmentDetachViolation(fragment: Fragment, message: String?) :
  FragmentStrictViolation(fragment, message)
