/*
 * Shows one guide chapter as tabbed pages. createMainView sets the title from the
 * "CollageFragmentTITLE" argument, flattens the host activity's app bar, and inflates the tab
 * layout and pager. After that, bindModel fills them from the loaded ChapterItem. The binding b is
 * only assigned in createMainView, so bindModel relies on that having run first. Tabs without
 * items are left out, and tab selection and page swipes are linked both ways.
 */
package pl.edu.velvaro.mobilny.information

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.localizeOrDefault
import app.ui.tabs.PagesAdapter
import app.ui.tabs.TabPageSelectListener
import com.google.android.material.tabs.TabLayout
import app.ui.binding.CollageContentBinding
import com.google.android.material.appbar.AppBarLayout
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import chapters.ChapterItem

class CollageContentFragment :
    UsosFragment<ChapterViewModel, ChapterItem>(ChapterViewModel::class) {

    override val swipeEnabled: Boolean = false
    override val titleResId = 0
    override val checkedItemId = 0

    private lateinit var b: CollageContentBinding

    override fun createMainView(
        inflater: LayoutInflater,
        swipeRefreshLayout: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {

        setToolbarTitle(arguments?.getString("CollageFragmentTITLE") ?: "")

        // MainActivity's app bar
        val bar = activity?.findViewById<AppBarLayout>(R.id.appBarLayout)
        if (bar != null) {
            // The animator's single state has an empty state set, which matches every state, so
            // the bar's elevation is held at 0 whatever state the bar is in.
            val stateListAnimator = StateListAnimator()
            stateListAnimator.addState(
                intArrayOf(),
                ObjectAnimator.ofFloat(bar, "elevation", 0f)
            )
            bar.setStateListAnimator(stateListAnimator)
        }

        val view = inflater.inflate(R.layout.fragment_collage_container, swipeRefreshLayout, false)
        swipeRefreshLayout.addView(view)
        b = CollageContentBinding.bind(view)

        b.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER)

        return b.root
    }

    override fun bindModel(model: ChapterItem) {
        // Without a view there is no layout to fill, so the model is ignored.
        if (view == null) return

        val tabs = model.tabs.value
        // An empty tab list leaves the tabs already shown in place.
        if (tabs.isNotEmpty()) {
            b.tabLayout.removeAllTabs()
            val shownTabs = tabs.filter { !it.items.value.isNullOrEmpty() }
            for (tab in shownTabs) {
                val textView = localizeOrDefault("", tab.title.value)
                val t = b.tabLayout.newTab()
                t.text = textView
                // Only the first tab added is selected, since tabCount is 0 just for it.
                b.tabLayout.addTab(t, b.tabLayout.tabCount == 0)
            }

            b.pager.apply {
                // The adapter gets the shown tabs, so page i is the page of tab i.
                adapter = PagesAdapter(b.tabLayout.tabCount, childFragmentManager, shownTabs)
                addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(b.tabLayout))
                b.tabLayout.addOnTabSelectedListener(TabPageSelectListener(this))
            }
        }
    }

}
