package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import timetable.cells.TimetableTabListener
import com.google.android.material.tabs.TabLayout
import entries.TimetableEntry
import pl.edu.velvaro.mobilny.R

class TimetablePageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {
    var dayLists: List<List<TimetableEntry>> = listOf()

    val tabLayout: TabLayout
    val viewPager: ViewPager

    init {
        LayoutInflater.from(context).inflate(2131493061, this)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)

        // Swiping the pager moves the tab selection along with it.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TimetableTabListener(this))
    }

    fun setActiveDay(dayNumber: Int) {
        // Out-of-range numbers are ignored. The bound is dayLists.size, and a missing tab at that
        // index is a no-op.
        if (dayNumber < dayLists.size && dayNumber >= 0) {
            tabLayout.getTabAt(dayNumber)?.select()
        }
    }

    companion object {
        val fiveDayLabels =
            listOf(
                2131886216 to 2131886217,
                2131886226 to 2131886227,
                2131886228 to 2131886229,
                2131886224 to 2131886225,
                2131886214 to 2131886215,
            )

        /**
         * The first five pairs repeat fiveDayLabels in the same order, and two more pairs follow.
         */
        val sevenDayLabels =
            listOf(
                2131886216 to 2131886217,
                2131886226 to 2131886227,
                2131886228 to 2131886229,
                2131886224 to 2131886225,
                2131886214 to 2131886215,
                2131886220 to 2131886221,
                2131886222 to 2131886223,
            )
    }
}
