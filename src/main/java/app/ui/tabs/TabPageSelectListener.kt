package app.ui.tabs

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

class TabPageSelectListener(private val viewPager: ViewPager) : TabLayout.d_2 {
    override fun a(tab: TabLayout.g_2) { }

    override fun b(tab: TabLayout.g_2) { }

    /**
     * Only selection is handled; the tab's index switches the pager to the matching page.
     */
    override fun c(tab: TabLayout.g_2) {
        viewPager.currentItem = tab.d
    }
}
