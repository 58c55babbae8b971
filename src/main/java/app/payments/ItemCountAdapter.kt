/*
 * Supplies payment pages to a pager, creating a new fragment per position and showing only as many
 * pages as itemCount allows.
 */
package app.payments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import pl.edu.velvaro.mobilny.payments.AccountsFragment
import pl.edu.velvaro.mobilny.payments.RemittancesFragment
import pl.edu.velvaro.mobilny.payments.SettledPaymentsFragment
import pl.edu.velvaro.mobilny.payments.UnsettledPaymentsFragment

class ItemCountAdapter(activityCallbacks: FragmentManager, var itemCount: Int = 0) :
    FragmentPagerAdapter(activityCallbacks, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Changing itemCount takes effect only after the pager is told its data changed; positions
     * four and above all map to AccountsFragment.
     */
    override fun getCount() = itemCount

    /** The pages in the order of PaymentsFragment's tabs; the accounts page comes last. */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UnsettledPaymentsFragment()
        1 -> SettledPaymentsFragment()
        2 -> RemittancesFragment(false)
        3 -> RemittancesFragment(true)
        else -> AccountsFragment()
    }
}
