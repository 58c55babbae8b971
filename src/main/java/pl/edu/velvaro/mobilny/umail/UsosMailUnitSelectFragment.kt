/*
 * List screen for picking the recipient unit from the shared MailUnitsModel, shown together with a
 * search action mode. Every model change starts the action mode if there is none and resets its
 * title. buildElements turns the units into list items, and clicking one stores its id through
 * viewModel.updateRecipient and goes back. isDismissing makes sure the screen presses back only
 * once: ending the action mode triggers back unless a click or view destruction has already
 * started leaving.
 */
package pl.edu.velvaro.mobilny.umail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.umail.adapters.PresenterHost
import app.genericlist.ListItem
import app.genericlist.GenericListItemContent
import models.MailUnitsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.units.Unit2
import utils.localizeOrDefault

class UsosMailUnitSelectFragment : UsosListFragment<UsosMailUnitViewModel, MailUnitsModel>(UsosMailUnitViewModel::class),
    ActionMode.Callback {
    /**
     * Started in onModelChanged and reset to null in onDestroyActionMode.
     */
    private var actionMode: ActionMode? = null
    /**
     * Reset to false in createMainView and set to true by every path that leaves the screen.
     */
    private var isDismissing = false

    override val titleResId: Int
        get() = R.string.menu_select_unit

    override val checkedItemId: Int
        get() = R.id.menu_item_mails

    override val emptyMessageRes: Int
        get() = R.string.no_items

    val errorMessageRes: Int
        get() = R.string.mail_choose_one

    override fun isSearchEnabled(): Boolean = true

    /**
     * distinctBy keeps only the first unit for each localized name, so two units with the same
     * name but different ids show as one entry.
     */
    override fun buildElements(model: MailUnitsModel): List<ListItem> =
        model.units.values
            .distinctBy { localizeOrDefault("", it.name) }
            .sortedWith(Unit2::compareTo)
            .map {
                val name = localizeOrDefault("", it.name)
                val osuName = it.email ?: ""
                GenericListItemContent(
                    title = name,
                    description = osuName,
                    arguments = bundleOf("UNIT" to it, "KEY" to it.id, "IS_SELECTED" to (it.id == model.selectedUnitId))
                )
            }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        PresenterHost(requireContext(), elements, ::onItemClick)

    @SuppressLint("DiscouragedApi")
    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean {
        mode.menuInflater.inflate(R.menu.menu_search_activity_actionmode, menu)
        onPrepareOptionsMenu(menu)

        // Looks up the platform search close button by resource name; clicking it empties the
        // query and the action mode title.
        val closeButton: View = searchView.findViewById(searchView.context.resources.getIdentifier("android:id/search_close_btn", null, null))
        closeButton.setOnClickListener {
            searchView.setQuery("", false)
            applySearchQuery("")
        }

        return true
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean {
        // Keeps the search item always shown in the action mode bar.
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode,
        item: MenuItem,
    ): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null

        // When the action mode ends by itself, for example when the user closes it, the screen is
        // left as well; setting the flag first prevents a second back press.
        if (!isDismissing) {
            isDismissing = true
            activity?.onBackPressed()
        }
    }

    fun applySearchQuery(query: String) {
        // Assumes the action mode has been started; it also locks the drawer closed while
        // searching.
        actionMode!!.title = query
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun onItemClick(arguments: Bundle) {
        viewModel.updateRecipient(arguments.getString("KEY")!!)
        // Set before going back so that ending the action mode during teardown does not press back
        // again.
        isDismissing = true
        activity?.onBackPressed()
    }

    override fun onModelChanged(
            model: MailUnitsModel)
    {
        // Only one action mode is started; later model changes reuse it and just reset the title.
        if (actionMode == null) {
            actionMode = (activity as AppCompatActivity?)?.delegate?.startSupportActionMode(this)
        }
        applySearchQuery(getString(R.string.search_unit))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        isDismissing = true
        (activity as AppCompatActivity?)?.supportActionBar?.show()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        // Finishing calls onDestroyActionMode, which skips going back because isDismissing was set
        // above.
        actionMode?.finish()
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?,
    ): View {
        val mainView = super.createMainView(inflater, container, savedInstanceState)
        isDismissing = false
        // Turns off item animations when the list is rebuilt.
        recyclerView.itemAnimator = null

        return mainView
    }
}
