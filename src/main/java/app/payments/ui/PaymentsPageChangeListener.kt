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
) : TabLayout.d_2 {
    override fun a(tab: TabLayout.g_2) {}

    override fun b(tab: TabLayout.g_2) {}

    /**
     * The tab's d value is used directly as the page index, and secondView must be a ViewPager or
     * the cast throws.
     */
    override fun c(tab: TabLayout.g_2) {
        (fragment.binding.secondView as ViewPager).setCurrentItem(tab.d)
    }
}
