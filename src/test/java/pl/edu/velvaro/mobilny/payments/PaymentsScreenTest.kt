/*
 * Drives PaymentsFragment in a Robolectric host against the SignedInServer rule, whose in-memory
 * db the tests edit before opening the screen and read back afterwards. Each test opens the screen
 * and polls the main looper with waitFor until the ViewPager's child pages have filled their
 * lists. It then lays a RecyclerView out so that its row views exist and can be inspected or
 * tapped. Payment rows are read from the GenericListAdapter's items, so headers and other entries
 * never count.
 */
package pl.edu.velvaro.mobilny.payments

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.calendar.ThemeUtils
import app.genericlist.GenericListAdapter
import app.installments.ui.AccountItemView
import app.installments.ui.InstallmentPlanView
import app.installments.ui.ItemFragment
import app.installments.ui.PlanToChooseView
import app.payments.PlanToChoosePayment
import app.payments.RemittanceItem
import app.payments.SettledPayment
import app.payments.ToPayPayment
import app.payments.views.DetailFragment
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer

/** The payments screen and its installment plans against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsScreenTest {
    /**
     * The db behind this server is what PaymentsFragment loads, so a test's edits to it must come
     * before ScreenHost.open.
     */
    @get:Rule
    val api = SignedInServer()

    /**
     * Tries up to 400 times, about 4 s of sleeping plus looper work, and returns the first
     * non-null result of block or fails with "timed out". The 10 ms sleep gives work on other
     * threads time to post its result.
     */
    private fun <T> waitFor(block: () -> T?): T {
        repeat(400) {
            // Draining the looper first runs posted callbacks, such as adapter updates, before
            // block looks at the views.
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Returns null when the view, list or adapter is missing or holds no payment rows, so an empty
     * list keeps a waitFor going instead of passing it.
     */
    private fun Fragment.rows(): List<Any>? =
        (view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? GenericListAdapter)?.items
            ?.filter { it is ToPayPayment || it is PlanToChoosePayment || it is SettledPayment }
            ?.takeIf { it.isNotEmpty() }

    @Test
    fun unsettledPaymentsComeByDeadlineWithTheOverdueOneInRedAndOnlySettledOnesOnTheSettledPage() {
        val screen = PaymentsFragment()
        val activity = ScreenHost.open(screen)
        // The pages are child fragments of the screen, and two of them mean both the To pay and
        // Settled pages are attached.
        val pages = waitFor { screen.childFragmentManager.fragments.takeIf { it.size >= 2 } }
        val toPay = waitFor { pages.first { it is UnsettledPaymentsFragment }.rows() }
        // The page holds one ToPayPayment and one PlanToChoosePayment, so naming rows by type
        // turns their order into a list, with P2 expected first.
        assertEquals(listOf("P2 overdue", "P1 plan"), toPay.map { if (it is ToPayPayment) "P2 overdue" else "P1 plan" })

        // Back to Payments from a screen opened over it shows the To pay rows again, each time.
        repeat(3) {
            // Opening the search screen over Payments and pressing back makes the pages rebuild
            // their views, which the loop repeats three times.
            ScreenHost.tapMenuItem(activity, R.id.searchItem)
            shadowOf(Looper.getMainLooper()).idle()
            activity.onBackPressed()
            // Searches the current child fragments rather than the earlier pages list, and isShown
            // picks the page actually on screen after returning.
            val toPayAgain = waitFor { screen.childFragmentManager.fragments.firstOrNull { it is UnsettledPaymentsFragment && it.view?.isShown == true }?.rows() }
            assertEquals(2, toPayAgain.size)
        }

        val settled = waitFor { pages.first { it is SettledPaymentsFragment }.rows() }
        // Only the English descriptions of settled rows are compared, and exactly one is expected.
        assertEquals(listOf("Hall of residence, October"), settled.map { (it as SettledPayment).description?.en })

        val list = pages.first { it is UnsettledPaymentsFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would find nothing without this.
        ScreenHost.laidOut(list)
        // single() fails unless exactly one DetailFragment card is on screen, so this expects only
        // P2 to use that row view.
        val card = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<DetailFragment>().single()
        // Resolving the colour from the card's own theme makes the comparison hold for whatever
        // value colorRed takes there.
        val red = ThemeUtils.resolveThemeAttribute(card.context, R.attr.colorRed)
        // The hard cast also requires the header background to be a plain ColorDrawable.
        assertEquals(red, (card.headerView.background as ColorDrawable).color)
        // The card's arrow shows its details, which hold the account number to copy.
        assertFalse(card.detailsLayout.isShown)
        ScreenHost.tap(card.paymentActionView)
        assertTrue(card.detailsLayout.isShown)

        // A settled payment's summary shows its details, which a tap on them folds again.
        ScreenHost.tap(screen.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view)
        // Switching to tab 1 shows the Settled page, whose list is then laid out the same way.
        val settledList = pages.first { it is SettledPaymentsFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        ScreenHost.laidOut(settledList)
        val paid = (0 until settledList.childCount).map { settledList.getChildAt(it) }.filterIsInstance<ItemFragment>().single()
        ScreenHost.tap(paid.findViewById(R.id.payment_item_summary))
        assertTrue(paid.contentLayout.isShown)
        ScreenHost.tap(paid.contentLayout)
        // Idling one second of looper time lets the delayed folding finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(paid.contentLayout.isShown)

        // Setting the pager directly jumps to the accounts page at index 4 without tapping a tab.
        screen.requireView().findViewById<ViewPager>(R.id.pager).currentItem = 4
        val accounts = waitFor { screen.childFragmentManager.fragments.firstOrNull { it is AccountsFragment && it.view != null } }
        // Waits until the adapter holds more than two items, so a list that is only partly filled
        // is not used.
        val accountList = waitFor { accounts.requireView().findViewById<RecyclerView>(R.id.recycler_view).takeIf { (it.adapter?.itemCount ?: 0) > 2 } }
        ScreenHost.laidOut(accountList)
        val firstAccount = (0 until accountList.childCount).map { accountList.getChildAt(it) }.filterIsInstance<AccountItemView>().first()
        ScreenHost.tap(firstAccount.detailsButton)
        val clipboard = screen.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The tapped button must have put the shown account number on the clipboard.
        assertEquals(firstAccount.accountNumberText.text.toString(), clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun aPaymentDueTodayIsNotYetOverdue() {
        // Moving P2's deadline to the server's date() before opening makes it due today rather
        // than past due.
        @Suppress("UNCHECKED_CAST")
        (api.server.db["payments"] as List<MutableMap<String, Any?>>).single { it["id"] == "P2" }["payment_deadline"] = api.server.date()
        val screen = PaymentsFragment()
        ScreenHost.open(screen)
        val page = waitFor { screen.childFragmentManager.fragments.firstOrNull { it is UnsettledPaymentsFragment && it.rows() != null } }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        ScreenHost.laidOut(list)
        val card = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<DetailFragment>().single()
        val red = ThemeUtils.resolveThemeAttribute(card.context, R.attr.colorRed)
        // The safe cast gives null for a background that is not a ColorDrawable, which also counts
        // as not red.
        assertNotEquals(red, (card.headerView.background as? ColorDrawable)?.color)
    }

    @Test
    fun aCardScrolledIntoTheOverdueCardsPlaceLosesItsRedAndInterest() {
        @Suppress("UNCHECKED_CAST")
        val payments = api.server.db["payments"] as MutableList<MutableMap<String, Any?>>
        val overdue = payments.single { it["id"] == "P2" }
        (4..9).forEach { payments += LinkedHashMap(overdue).apply { put("id", "P$it"); put("payment_deadline", api.server.date(30L + it)) } }
        val screen = PaymentsFragment()
        ScreenHost.open(screen)
        val page = waitFor { screen.childFragmentManager.fragments.firstOrNull { it is UnsettledPaymentsFragment && it.rows() != null } }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // An exact 480 by 300 size shows only a few cards, so scrolling has to recycle row views.
        list.apply { measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)); layout(0, 0, 480, 300) }
        val red = ThemeUtils.resolveThemeAttribute(list.context, R.attr.colorRed)
        val shown = mutableSetOf<DetailFragment>()
        // Twenty scrolls of 150 px move the list by up to 3000 px, enough to pass every card.
        repeat(20) {
            list.scrollBy(0, 150)
            shadowOf(Looper.getMainLooper()).idle()
            (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<DetailFragment>().forEach { card ->
                val payment = list.getChildAdapterPosition(card).let { (list.adapter as GenericListAdapter).items[it] as ToPayPayment }
                // Only payments due today or later are checked, so the overdue P2 itself may stay
                // red.
                if (payment.paymentDeadline!! >= api.server.date()) {
                    assertNotEquals(red, (card.headerView.background as? ColorDrawable)?.color)
                    assertEquals(View.GONE, card.interestText.visibility)
                }
                // Every distinct card view is collected, and fewer than seven of them for seven
                // payments proves that a view was reused.
                shown += card
            }
        }
        // Fewer cards than payments: the list has handed an earlier card to a later payment
        assertTrue(shown.size < 7)
    }

    @Test
    fun anOverpaymentIsListedWithThePaidRemittancesOnly() {
        @Suppress("UNCHECKED_CAST")
        val remittances = api.server.db["remittances"] as MutableList<MutableMap<String, Any?>>
        // The W2 copy is marked NADPLATA and unsettled, which the screen must list with paid
        // remittances.
        remittances += LinkedHashMap(remittances.single { it["id"] == "W2" }).apply {
            putAll(mapOf("id" to "W3", "status" to "NADPLATA", "is_settled" to false, "description" to mapOf("pl" to "Nadpłata", "en" to "Overpayment")))
        }
        val screen = PaymentsFragment()
        ScreenHost.open(screen)
        // Tapping tab 2 makes the pager create that page and its neighbour at index 3.
        ScreenHost.tap(waitFor { screen.view?.findViewById<TabLayout>(R.id.tabs)?.getTabAt(2) }.view)
        // Pages are found by the FragmentPagerAdapter tag "android:switcher:<pager
        // id>:<position>", and the wait lasts until the page lists at least one remittance.
        fun titles(page: Int) = waitFor {
            (screen.childFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$page")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? GenericListAdapter)
                ?.items?.filterIsInstance<RemittanceItem>()?.map { it.remittance.description?.en }?.takeIf { it.isNotEmpty() }
        }
        assertFalse("Overpayment" in titles(2))
        // The overpayment must appear only on page 3, not on page 2.
        assertTrue("Overpayment" in titles(3))
    }

    @Test
    fun choosingAnInstallmentPlanReachesTheServer() {
        val screen = PaymentsFragment()
        val activity = ScreenHost.open(screen)
        val page = waitFor { screen.childFragmentManager.fragments.firstOrNull { it is UnsettledPaymentsFragment && it.rows() != null } }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        ScreenHost.laidOut(list)
        // Tapping the summary of the single plan-to-choose row opens InstallmentPlansFragment in
        // the activity's own fragment manager.
        ScreenHost.tap((0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<PlanToChooseView>().single()
            .findViewById<View>(R.id.payment_item_summary))

        val plans = waitFor { activity.supportFragmentManager.fragments.firstOrNull { it is InstallmentPlansFragment && it.view != null } }
        val planList = waitFor { plans.requireView().findViewById<RecyclerView>(R.id.recycler_view).takeIf { (it.adapter?.itemCount ?: 0) > 2 } }
        ScreenHost.laidOut(planList)
        val threeInstallments = (0 until planList.childCount).map { planList.getChildAt(it) }
            .filterIsInstance<InstallmentPlanView>().single { it.plan?.installmentPlanId == "2" }
        assertEquals(3, threeInstallments.installmentsContainer.childCount)
        // The plan's title opens its details, which hold the button that chooses it.
        ScreenHost.tap(threeInstallments.findViewById(R.id.plan_title))
        ScreenHost.tap(threeInstallments.actionButton)
        // The button in the newest dialog sends the choice to the server.
        ScreenHost.tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_more_info))

        @Suppress("UNCHECKED_CAST")
        val p1 = (api.server.db["payments"] as List<Map<String, Any?>>).single { it["id"] == "P1" }
        waitFor { p1["state"].takeIf { it == "installment_plan_chosen" } }
        assertEquals("2", (p1["chosen_installment_plan"] as Map<*, *>)["id"])
        // Waits for a later dialog that holds the choice info, not the confirmation dialog that
        // was just tapped.
        val info = waitFor { ShadowDialog.getLatestDialog().takeIf { it.findViewById<View>(R.id.text_view_choice_info_installments) != null } }
        ScreenHost.tap(info.findViewById(R.id.button_close_choice_info))
        // Tapping the close button must dismiss the info dialog.
        assertFalse(info.isShowing)
    }
}
