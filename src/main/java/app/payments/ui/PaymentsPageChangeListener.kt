package app.payments.ui

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

/**
 * Listener responsible for managing clicks on TabLayout.
 * Mainly responsible for changing selected view.
 */
internal class PaymentsPageChangeListener(
    private val fragment: PaymentsFragment
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * The tab's position is used directly as the page index.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        (fragment.binding.pager as ViewPager).setCurrentItem(tab.position)
    }
}
