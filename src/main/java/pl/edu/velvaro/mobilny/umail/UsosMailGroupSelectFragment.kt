/*
 * Shows mail groups as a selectable list and keeps the chosen UMAIL_ID values in the view model's
 * selectedIds. createAdapter pre-marks items already selected, and each click toggles one id
 * through setSelectedIds. submitElements keeps a contextual action mode open whose title shows the
 * selected count, and it locks the drawer closed. The support action bar is hidden while the
 * action mode replaces it. Confirming with a non-empty selection, or closing the action mode,
 * leaves through a back press, and finishRequested keeps that to one press. onDestroyView shows
 * the action bar again and unlocks the drawer.
 */
package pl.edu.velvaro.mobilny.umail

import app.umail.adapters.SelectableItemAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import fennebex.MailGroupItemFactory
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import mailmodel.UmailModel

class UsosMailGroupSelectFragment : UsosListFragment<UsosMailViewModel, UmailModel>(UsosMailViewModel::class), ActionMode.Callback {

    private var actionMode: ActionMode? = null
    /**
     * Set before any back press this fragment makes itself, so that onDestroyActionMode does not
     * press back a second time.
     */
    private var finishRequested: Boolean = false

    @StringRes
    override val emptyMessageRes: Int = R.string.empty_no_emails

    @IdRes
    override val checkedItemId: Int = R.id.drawer_mails_groups

    @StringRes
    override val titleResId: Int = R.string.drawer_list_groups

    override fun isSearchEnabled(): Boolean = false

    @StringRes
    override val searchHintRes: Int = 0

    override fun buildElements(model: UmailModel): List<ListItem> {
        return MailGroupItemFactory.createGroupItems(model, requireContext())
    }

    /**
     * The items pre-marked as selected are the content items whose UMAIL_ID is among selectedIds.
     * This needs the state to be non-null.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        val ids: List<String> = viewModel.state.value!!.selectedIds
        val list = elements
            .filterIsInstance<GenericListItemContent>()
            .filter { it.arguments.getString("UMAIL_ID") in ids }
            .toMutableList()
        return SelectableItemAdapter(
            context = requireContext(),
            showTerm = false,
            hasStableIds = true,
            selectable = true,
            items = elements,
            selectedItems = list,
        ) { onListItemClick(it) }
    }

    /**
     * Toggles one id, for example [a, b] with b clicked becomes [a] and with c clicked becomes [a,
     * b, c]. Arguments without an id are ignored.
     */
    override fun onListItemClick(arguments: Bundle) {
        val selected = viewModel.state.value!!.selectedIds
        val id: String = arguments.getString("UMAIL_ID") ?: return
        val modifiedSelected = selected.toMutableList()
        if (modifiedSelected.contains(id)) {
            modifiedSelected.remove(id)
        } else {
            modifiedSelected.add(id)
        }

        viewModel.setSelectedIds(modifiedSelected)
    }

    override fun createMainView(inflater: LayoutInflater, parent: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        val v = super.createMainView(inflater, parent, savedInstanceState)
        recyclerView.itemAnimator = null
        val toolbarActivity = activity as AppCompatActivity?
        toolbarActivity?.supportActionBar?.hide()
        // Starts the action mode only once, since submitElements may already have started it.
        if(actionMode == null){
            actionMode = toolbarActivity?.delegate?.startSupportActionMode(this)
        }
        return v
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        menu.findItem(R.id.menu_umail_send)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        mode.menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        when (item?.itemId) {
            R.id.menu_umail_send -> {
                val selected = viewModel.state.value!!.selectedIds
                // With nothing selected, a toast is shown and the screen stays open.
                if (selected.isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        requireContext().getString(R.string.umail_nobody_selected),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return false
                }
                // The flag is set first because the back press ends the action mode, and
                // onDestroyActionMode must then not press back again.
                finishRequested = true
                activity?.onBackPressed()
            }
        }
        return false
    }

    /**
     * Runs when the action mode ends. Unless a confirm or view teardown already requested leaving,
     * it leaves the screen through a back press.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        actionMode = null
        if (!finishRequested) {
            finishRequested = true
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The flag is set before actionMode.finish() below, so ending the mode during teardown
        // triggers no extra back press.
        finishRequested = true
        (activity as AppCompatActivity?)?.let {
            it.supportActionBar?.show()
        }
        activity?.findViewById<DrawerLayout?>(
            R.id.drawer_layout
        )?.setDrawerLockMode(
            androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
        )
        (actionMode)?.finish()
    }

    /**
     * Re-creates the action mode if it has ended, then retitles it with the current selection
     * count.
     */
    override fun submitElements(elements: List<ListItem>) {
        super.submitElements(elements)
        if (actionMode == null) {
            val toolbarActivity = activity as AppCompatActivity?
            actionMode = toolbarActivity?.delegate?.startSupportActionMode(this)
        }
        actionMode!!.title = getString(
            R.string.umail_recipients_selected,
            viewModel.state.value!!.selectedIds.size
        )
        // The drawer stays locked closed while selecting, and the toolbar's description is set to
        // the open/close label.
        activity?.findViewById<DrawerLayout?>(R.id.drawer_layout)
            ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val title = requireContext().getString(R.string.drawer_open_close)
        activity?.findViewById<View?>(R.id.toolBar)?.contentDescription = title
    }

    companion object {
        /**
         * Matches text ending in "Courses(...)" and captures the part inside the parentheses,
         * which itself contains no parentheses.
         */
        val COURSE_PATTERN = Regex("Courses\\(([^()]*)\\)$")
    }
}
