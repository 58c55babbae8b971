package timetable.cells

import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TimetableTabListener(private val pageLayout: TimetablePageLayout) : TabLayout.d_2 {
    /**
     * a goes through c, so both move the pager the same way.
     */
    override fun a(tab: TabLayout.g_2) {
        c(tab)
    }

    /**
     * b leaves the pager unchanged.
     */
    override fun b(tab: TabLayout.g_2) {}

    override fun c(tab: TabLayout.g_2) {
        pageLayout.viewPager.currentItem = tab.d
    }
}
