/*
 * When a tab is selected, moves the ViewPager to that tab's index; reselecting or unselecting a
 * tab does nothing.
 */
package app.ui.tabs

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

class TabPageSelectListener(private val viewPager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) { }

    override fun onTabUnselected(tab: TabLayout.Tab) { }

    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
    }
}
