/*
 * A target-kind strict-mode violation about setting retain on a fragment.
 */
package app.fragments.strictmode

import androidx.fragment.app.Fragment

class FragmentSetRetainViolation(fragment: Fragment, message: String?) :
  FragmentTargetViolation(fragment, message)
