/*
 * Keeps the tab row in step with the pager: each selected page selects the tab of the same index.
 */
package listeners

import androidx.viewpager2.widget.ViewPager2
import databinding.MailModuleBinding

/** Selects the mailbox tab of the page the user swipes to. */
class PageChangeListener(private val binding: MailModuleBinding) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        binding.tabs.selectTab(binding.tabs.getTabAt(position))
    }
}
