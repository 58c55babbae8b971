/*
 * Sets the pager's current item to the selected tab's position; unselecting and reselecting a tab
 * do nothing.
 */
package listeners

import com.google.android.material.tabs.TabLayout
import databinding.MailModuleBinding

/** Turns the mailbox pager to the tab the user selects. */
class TabSelectionListener(private val binding: MailModuleBinding) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        binding.pager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    /**
     * Reselecting the tab already shown needs no change of page.
     */
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
