package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.FragmentPaymentsBinding
import app.payments.ItemCountAdapter
import app.payments2.PaymentsModel
import app.payments.ui.PaymentsPageChangeListener
import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class PaymentsFragment :
    UsosFragment<PaymentsViewModel, PaymentsModel>(PaymentsViewModel::class) {

    lateinit var binding: FragmentPaymentsBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_payments, container, false).also {
            // Assumes a non-null container; the view is added to it by hand because inflate is
            // called with attachToRoot false.
            container.addView(it)
        }
        binding = FragmentPaymentsBinding.bind(view)
        return view
    }

    override fun bindModel(model: PaymentsModel) {
        // Runs before tabs are added, since onModelReady can run more than once and the tab count
        // feeds the adapter below.
        binding.tabs.removeAllTabs()
        val items: MutableList<Int> = mutableListOf(
            R.string.payments_overdue_title,
            R.string.payments_payments_title,
            R.string.payments_upcoming_title,
            R.string.payments_nopayment_title
        )
        // The accounts tab is added last and only when the feature is on, so the first four tab
        // positions never change.
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) {
            items.add(R.string.payment_accounts_title)
        }

        items.forEach {
            binding.tabs.run {
                addTab(newTab().apply { setText(it) })
            }
        }

        // The page count is taken from the tab count, so pager pages and tabs stay in step, four
        // or five. The view's adapter is set once and its count updated: setting another before the
        // pager's first layout drops the views of the pages that came back with this screen.
        (binding.pager.adapter as? ItemCountAdapter)?.apply { itemCount = binding.tabs.tabCount; notifyDataSetChanged() }
            ?: run { binding.pager.adapter = ItemCountAdapter(childFragmentManager, binding.tabs.tabCount) }
        // Links the pager and the tabs both ways, so swiping changes the selected tab and the
        // other listener handles the reverse.
        binding.pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabs))
        binding.tabs.addOnTabSelectedListener(PaymentsPageChangeListener(this))
    }

    override val titleResId: Int
        get() = R.string.payments_toolbar_title
    override fun isRefreshEnabled() = false
    override val checkedItemId: Int
        get() = R.id.nav_payments
    /**
     * Forces a model reload each time, so the tab set follows the current feature state.
     */
    override fun isForcedReload() = true
}
