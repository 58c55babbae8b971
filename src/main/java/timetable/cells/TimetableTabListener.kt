package timetable.cells

import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TimetableTabListener(private val pageLayout: TimetablePageLayout) : TabLayout.OnTabSelectedListener {
    /**
     * Reselecting goes through onTabSelected, so both move the pager the same way.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        onTabSelected(tab)
    }

    /**
     * Unselecting leaves the pager unchanged.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        pageLayout.viewPager.currentItem = tab.position
    }
}
