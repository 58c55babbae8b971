/*
 * Gives a ViewPager a new PageFragment for each position, with that position's PageModel stored
 * under the TAG_PAGE argument; only the visible page is resumed.
 */
package app.ui.tabs

import app.bundle.BundleBuilder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import pl.edu.velvaro.mobilny.information.PageFragment

import models.PageModel

class PagesAdapter(
    private val pageCount: Int,
    fragmentManager: FragmentManager,
    private val pages: List<PageModel?>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val pageFragment = PageFragment()

        pageFragment.setArguments(BundleBuilder.build("TAG_PAGE" to pages[position]))

        return pageFragment
    }

    /**
     * The count comes from pageCount, not pages.size, so pages needs at least pageCount entries or
     * getItem fails on the index.
     */
    override fun getCount(): Int {
        return pageCount
    }

}
