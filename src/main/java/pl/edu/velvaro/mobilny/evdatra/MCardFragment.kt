/*
 * Shows the state of the user's mCard order and offers ordering, revoking and pass download.
 * createMainView must run first, because it creates the binding that everything else reads.
 * bindModel then sorts the orders and picks the first non-revoked one and the first READY or
 * RECEIVED one. A single ordered when chooses which status text goes into the shared messageInfo
 * panel through showStatus, and whether the three info panels show. The companion's suspend
 * functions call the order and revoke API, report the outcome in a snackbar and then reload the
 * fragment, so bindModel runs again on fresh data.
 */
package pl.edu.velvaro.mobilny.evdatra

import mcard.DownloadPassClickListener
import mcard.MCardOrderComparator
import mcard.MessageClickListener
import mcard.OrderClickListener
import mcard.ReloadClickListener
import mcard.RevokeClickListener
import mcard.RevokeConfirmClickListener

import models.MCardModel

import app.calendar.GenderedStringRes
import app.calendar.IntentLauncher
import utils.getLocalizedText
import utils.resolveThemeAttribute
import app.calendar.showSnackbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import databinding.MCardBinding

import model.UserModel

import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.cards.MCardOrderStatus
import pl.edu.velvaro.mobilny.usosapi.makeMCardOrder
import pl.edu.velvaro.mobilny.usosapi.revokeMCard

class MCardFragment :
    UsosFragment<MCardViewModel, MCardModel>(MCardViewModel::class) {
    /**
     * Assigned only in createMainView, and read by bindModel, showStatus and the companion
     * functions, so none of them may run before the view is created.
     */
    lateinit var binding: MCardBinding
    override val titleResId = R.string.mcard
    override val checkedItemId = R.id.nav_mcard

    /**
     * Inflates with attachToRoot false, so the layout only supplies layout params and the returned
     * root is handed back to the base class. The messageInfo listener is set once here, while each
     * bind only changes its button text.
     */
    override fun createMainView(
        inflater: LayoutInflater,
        layout: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.mcard, layout, false)
        binding = MCardBinding.bind(view)
        binding.messageInfo.setOnActionClickListener(MessageClickListener(this))
        binding.revokeInfo.run {
            titleView.setTextColor(
                resolveThemeAttribute(context, R.attr.colorWarning)
            )
        }
        return binding.root
    }

    /**
     * Rebuilt on every load, so every view whose visibility or text depends on the order is set
     * again here rather than kept from the previous bind.
     */
    override fun bindModel(model: MCardModel) {
        // The find calls below return the first match in the comparator's order, so the comparator
        // decides which order counts as active.
        val orders = model.mCard.orders.sortedWith(MCardOrderComparator())
        // Can be null, for example when every order is pending. It is still handed to
        // RevokeClickListener unchanged.
        val readyOrder = orders.find {
            it.status in listOf(
                MCardOrderStatus.READY,
                MCardOrderStatus.RECEIVED
            )
        }
        val activeOrder = orders.find {
            it.status != MCardOrderStatus.REVOKED
        }
        // True when there are no orders at all or every order is REVOKED, since activeOrder skips
        // REVOKED entries.
        val revoked = activeOrder == null || activeOrder.status == MCardOrderStatus.REVOKED
        // Null means ordering is allowed. Otherwise it holds the localized reason, which is
        // inserted into several messages below.
        val whyCannotOrder =
            model.mCard.whyCannotOrder?.getLocalizedText()
        listOf(
            binding.revokeRow,
            binding.revokeInfo
        ).forEach {
            // The revoke row and its info panel appear only when the model gives no reason that
            // revoking is impossible.
            it.visibility = if (model.mCard.whyCannotRevoke == null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        binding.revokeInfo.setOnActionClickListener(
            RevokeClickListener(this, readyOrder)
        )
        // The first matching branch wins. With orders [REVOKED, ERROR] and a reason set,
        // activeOrder is the ERROR order, revoked is false, and the third branch runs. The
        // order-new button appears only where the text is non-empty.
        when {
            revoked && whyCannotOrder == null -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                showStatus(
                    R.attr.colorInfo,
                    getString(R.string.dont_have_mcard_title),
                    getString(R.string.dont_have_mcard_body),
                    getString(R.string.order_new_mcard)
                )
            }
            revoked -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                showStatus(
                    R.attr.colorError,
                    getString(R.string.cannot_order_mcard_title),
                    getString(R.string.cannot_order_mcard_body, whyCannotOrder),
                    ""
                )
            }
            // Smart cast makes activeOrder non-null here, so no ?. is needed on it.
            // substringBefore('.') keeps the text up to the first dot, for example "abc.def"
            // becomes "abc", and it returns the whole string when there is no dot.
            activeOrder?.status == MCardOrderStatus.ERROR && whyCannotOrder != null -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                showStatus(
                    R.attr.colorError,
                    getString(R.string.order_canceled_title),
                    getString(
                        R.string.cannot_order_not_available,
                        activeOrder.orderDate?.let { it.substringBefore('.') },
                        whyCannotOrder
                    ),
                    ""
                )
            }
            activeOrder?.status == MCardOrderStatus.ERROR -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                showStatus(
                    R.attr.colorError,
                    getString(R.string.order_canceled_title),
                    getString(
                        R.string.cannot_order_new,
                        activeOrder.orderDate?.let { it.substringBefore('.') } ?: ""
                    ),
                    getString(R.string.order_new_mcard)
                )
            }
            // An in-check does not smart-cast activeOrder, hence the !! below. UserModel.current
            // must also be set, or the !! throws.
            activeOrder?.status in listOf(
                MCardOrderStatus.PENDING,
                MCardOrderStatus.IN_PROGRESS
            ) -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                showStatus(
                    R.attr.colorWarning,
                    getString(R.string.order_placed_title),
                    getString(
                        genderedOrderStrings.select(UserModel.current!!),
                        activeOrder!!.orderDate?.let { it.substringBefore('.') }),
                    ""
                )
            }
            // The only branch that shows the three info panels, with the token and the
            // distribution pass filled into their HTML.
            activeOrder?.status == MCardOrderStatus.READY -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.VISIBLE }
                showStatus(
                    R.attr.colorInfo,
                    getString(R.string.mcard_status_ready_title),
                    getString(
                        R.string.mcard_status_ready_body,
                        activeOrder.orderDate?.let { it.substringBefore('.') } ?: "",
                        model.card?.expirationDate ?: "",
                        activeOrder.expirationDate ?: ""
                    ),
                    ""
                )
                // toHexString of the ARGB theme colour, such as 0xFF3366CC, gives "ff3366cc".
                // substring(2) drops the alpha byte and leaves "3366cc" for the HTML string.
                binding.infoSecond.setHtml(
                    null,
                    getString(
                        R.string.mcard_status_ready_second,
                        Integer
                            .toHexString(
                                resolveThemeAttribute(
                                    requireContext(),
                                    R.attr.colorHighlight
                                )
                            )
                            .substring(2),
                        activeOrder.token
                    )
                )
                binding.infoThird.setHtml(
                    null,
                    getString(
                        R.string.mcard_status_ready_third,
                        Integer
                            .toHexString(
                                resolveThemeAttribute(
                                    requireContext(),
                                    R.attr.colorHighlight
                                )
                            )
                            .substring(2),
                        activeOrder.distributionPass
                    )
                )
                // Both listeners get this order and the binding, so they act on the order shown at
                // this bind.
                binding.infoSecond.setOnActionClickListener(
                    OrderClickListener(activeOrder, binding)
                )
                binding.infoThird.setOnActionClickListener(
                    DownloadPassClickListener(activeOrder, binding)
                )
            }
            // A follow-up order is offered only while ordering is allowed. Otherwise the reason is
            // appended to the body and the button is hidden.
            activeOrder?.status == MCardOrderStatus.RECEIVED -> {
                listOf(
                    binding.infoFirst,
                    binding.infoSecond,
                    binding.infoThird
                ).forEach { it.visibility = View.GONE }
                if (whyCannotOrder == null) {
                    showStatus(
                        R.attr.colorInfo,
                        getString(R.string.mcard_received_title),
                        getString(
                            R.string.mcard_received_body,
                            activeOrder.orderDate?.let { it.substringBefore('.') } ?: "",
                            model.card?.expirationDate ?: "",
                            activeOrder.expirationDate ?: ""
                        ),
                        getString(R.string.order_another_mcard)
                    )
                } else {
                    showStatus(
                        R.attr.colorInfo,
                        getString(R.string.mcard_received_title),
                        getString(
                            R.string.mcard_received_order_unavailable,
                            activeOrder.orderDate?.let { it.substringBefore('.') } ?: "",
                            model.card?.expirationDate ?: "",
                            activeOrder.expirationDate ?: "",
                            whyCannotOrder
                        ),
                        ""
                    )
                }
            }
        }
        // Runs after whichever branch was taken, so infoFirst's action text and listener are set
        // even when the panel is hidden. The revoke confirmation is offered only when
        // IntentLauncher reports it available, and a screen reload is offered otherwise.
        if (IntentLauncher.isAvailable(requireContext())) {
            binding.infoFirst.actionView.text =
                getString(R.string.confirm_revoke_mcard_button)
            binding.infoFirst.setOnActionClickListener(RevokeConfirmClickListener(this))
        } else {
            binding.infoFirst.actionView.text =
                getString(R.string.reload_screen)
            binding.infoFirst.setOnActionClickListener(ReloadClickListener(this))
        }
    }

    /**
     * Fills the shared messageInfo panel. colorAttr is a theme attribute resolved against the
     * panel's context, and an empty buttonText hides the action button instead of showing a blank
     * one.
     */
    fun showStatus(
        colorAttr: Int,
        message: String,
        details: String,
        buttonText: String
    ) {
        binding.messageInfo.setHtml(message, details)
        binding.messageInfo.run {
            titleView.setTextColor(resolveThemeAttribute(context, colorAttr))
        }
        binding.messageInfo.actionView.text = buttonText
        binding.messageInfo.actionView.visibility =
            if (buttonText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Pairs two string resources, and select picks one of them for the current user in the
         * pending-order branch.
         */
        val genderedOrderStrings = GenderedStringRes(
            R.string.order_mcard_explanation_male,
            R.string.order_mcard_explanation
        )

        /**
         * Any Throwable from the call counts as a failed order, the same as a false success flag.
         * The fragment reloads after either outcome so bindModel shows the new server state.
         */
        suspend fun orderMCardAndShow(fragment: MCardFragment) {
            val success = try {
                makeMCardOrder().success
            } catch (e: Throwable) {
                false
            }
            if (success) {
                showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext().getString(
                        R.string.mcard_order_successful
                    ),
                    -1
                )
            } else {
                showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext().getString(
                        R.string.mcard_order_failed
                    ),
                    -1
                )
            }
            fragment.reload()
        }

        /**
         * Works like orderMCardAndShow, but sends the given token to the revoke call and shows the
         * revoke success or failure message.
         */
        suspend fun revokeMCardAndShow(fragment: MCardFragment, token: String) {
            val success = try {
                revokeMCard(token).success
            } catch (e: Throwable) {
                false
            }
            if (success) {
                showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext().getString(
                        R.string.mcard_revoke_successful
                    ),
                    -1
                )
            } else {
                showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext().getString(
                        R.string.mcard_revoke_failed
                    ),
                    -1
                )
            }
            fragment.reload()
        }
    }
}
