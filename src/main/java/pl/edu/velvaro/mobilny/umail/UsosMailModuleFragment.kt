/*
 * Builds the mailbox screen as a pager with four tabs: sent, pending, errors and draft. The pager
 * adapter gets constructor references to the tab fragments rather than instances. Tab titles are
 * added in the same order as those fragments, and two listeners that each get the binding react to
 * tab selection and to page changes.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.MailModuleBinding
import listeners.PageChangeListener
import listeners.TabSelectionListener
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosMetaFragment
import app.umail.adapters.FragmentCreatorAdapter

class UsosMailModuleFragment : UsosMetaFragment() {
    private val recyclerViewId = R.id.nav_umail

    override val checkedItemId = recyclerViewId
    override val titleResId = R.string.mailbox

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mail_module, layout, false)
        val binding = MailModuleBinding.bind(view)
        // The position of each constructor here must match the position of its title in tabNames.
        val viewPagerAdapter = FragmentCreatorAdapter(
                this, listOf(
                ::UsosMailSentFragment,
                ::UsosMailPendingFragment,
                ::UsosMailErrorFragment,
                ::UsosMailDraftFragment)
        )
        binding.pager.adapter = viewPagerAdapter

        val tabNames = listOf(R.string.sent, R.string.pending, R.string.errors, R.string.draft)
        tabNames.forEach {
            val tab = binding.tabs.newTab()
            tab.setText(it)
            // Only the first tab added is selected, because tabCount is zero only at that point.
            binding.tabs.addTab(tab, binding.tabs.tabCount == 0)
        }

        binding.tabs.addOnTabSelectedListener(TabSelectionListener(binding))
        binding.pager.registerOnPageChangeCallback(PageChangeListener(binding))
        return binding.root
    }
}
