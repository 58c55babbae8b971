package app.ui.tabs

import bundles.BundleBuilder

import fragment.ActivityCallbacks
import fragment.FragmentHost
import fragment.PageAdapterBase

import pl.edu.velvaro.mobilny.information.PageFragment

import pages.ChapterTabModel

/**
 * The count comes from pageCount, not pages.size; if it is larger, getItem throws
 * IndexOutOfBoundsException.
 */
class PagesAdapter(
    private val pageCount: Int,
    fragmentManager: ActivityCallbacks,
    private val pages: List<ChapterTabModel?>
) : PageAdapterBase(fragmentManager) {

    override fun getItem(position: Int): FragmentHost? {
        // A new fragment is built on every call, carrying its page under "TAG_PAGE".
        val pageFragment = PageFragment()

        pageFragment.setArguments(BundleBuilder.build("TAG_PAGE" to pages[position]))

        return pageFragment
    }

    override fun getCount(): Int {
        return pageCount
    }

}
