/*
 * Form screen for writing a message to the unit held in the shared MailUnitsModel. bindModel shows
 * that unit and fills the category picker with only the categories that belong to it, and each
 * category carries the recipient email. The send menu item validates the title and content fields,
 * shows a sending overlay and passes the text to viewModel.idChange.requestEmail. The result comes
 * back through handleSendResponse, which either hides the overlay again or refreshes the data and
 * leaves the screen. A drawer listener is added when the view is created and removed when it is
 * destroyed.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import databinding.MailSendMessageToUnitBinding
import models.MailUnitsModel
import pl.edu.velvaro.mobilny.R
import app.calendar.FragmentNavigation
import app.ui.listeners.MultiClickListener
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import utils.hideSoftInput
import utils.requireInternetOrSnackbar
import utils.showSnackbar

class UsosMailSendMessageToUnitFragment :
    UsosFragment<UsosMailUnitViewModel, MailUnitsModel>(UsosMailUnitViewModel::class)
{
    /**
     * Assigned in createMainView; the drawer listener, bindModel and the menu handler all read it,
     * so they must only run while a view exists.
     */
    lateinit var binding: MailSendMessageToUnitBinding

    /**
     * Null when the unit has no matching categories; onOptionsItemSelected refuses to send while
     * it is null.
     */
    private var recipientEmail : String? = null

    // Clears the focus of the input fields when the navigation drawer opens
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerOpened(drawerView: View) {
            binding.ticketCategoryLayout.clearFocus()
            binding.messageContentLayout.clearFocus()
        }

        override fun onDrawerClosed(drawerView: View) {
        }

        override fun onDrawerStateChanged(newState: Int) {
        }
    }

    override val titleResId: Int
        get() = R.string.menu_send_message

    override val checkedItemId: Int
        get() = R.id.menu_item_mails

    /**
     * Passed as onSuccess to requestEmail; a null response or a null or empty messageId is treated
     * as a failed send.
     */
    fun handleSendResponse(umailSendMessageResponse: UmailSendMessageResponse?) {
        if (umailSendMessageResponse == null || umailSendMessageResponse.messageId.isNullOrEmpty()) { // wysłanie nie powiodło się
            requireInternetOrSnackbar(view, R.string.mail_message_not_sent)
            // Hiding the overlay returns the form to the user so they can retry.
            binding.sendingLayout.isVisible = false
            return
        }
        showSnackbar(
            binding.root,
            requireContext().getString(R.string.mail_message_sent),
            Snackbar.LENGTH_LONG
        )

        // Reloads with the current model data before leaving the screen.
        viewModel.refreshData(viewModel.modelData)

        activity?.onBackPressed()

    }


    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View =
        MailSendMessageToUnitBinding.inflate(inflater, container, false).run {
            binding = this
            buttonAdd.setOnClickListener(MultiClickListener(this@UsosMailSendMessageToUnitFragment, 3))

            // The listener reads binding, so it is removed again in onDestroyView to keep it from
            // outliving this view.
            activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.addDrawerListener(drawerListener)

            binding.root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.removeDrawerListener(drawerListener);
    }

    override fun bindModel(model: MailUnitsModel) {
        // When selectedUnitId is not in the map, unit is null, the unit views are hidden and the
        // filter below keeps only categories whose faculty id is null.
        val unit = model.units[model.selectedUnitId]
        if (unit != null) {
            binding.unitView.setUnit(unit)
            binding.unitView.onUnitClick = {
                FragmentNavigation.addFragmentWithDefaults(UsosMailUnitSelectFragment(), parentFragmentManager)
            }
        }
        with(binding) {
            listOf(unitView, separator, selectCategory, textCategory).forEach {
                it.isVisible = unit != null
            }
        }

        // only the case categories of the selected unit's faculty can be chosen
        val categories = model.categories.values.filter { it.faculty?.id == unit?.id }
        // Categories without a name are shown with an empty LangDict; list positions match indices
        // in categories, which lets the listener index it directly.
        binding.selectCategory.setItems(0, ArrayList(categories.map { it.caseCategory?.name ?: LangDict() }))
        binding.selectCategory.onItemSelectedListener = { position ->
            recipientEmail = categories[position].email
        }
        // Defaults to the first category's email, or null when the list is empty.
        recipientEmail = categories.getOrNull(0)?.email
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The safe call leaves menus without this item untouched.
        menu.findItem(R.id.menu_item_send_message)?.let{
            it.isVisible = true

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_send_message -> {
                // Errors from a previous attempt are cleared before validating again.
                binding.ticketCategoryLayout.error = null
                binding.messageContentLayout.error = null

                // Every check runs even after one fails, so each bad field gets its own error.
                var toBeSubmitted = true

                if (binding.ticketCategoryLayout.editText?.text.isNullOrEmpty()) {
                    binding.ticketCategoryLayout.error = requireContext().getString(R.string.required_field)
                    binding.ticketCategoryLayout.announceForAccessibility(requireContext().getString(R.string.field_empty)) // to samo co wyżej, ale custom description
                    toBeSubmitted = false
                }

                with(binding) {
                    // A field fails when its text is longer than counterMaxLength, e.g. 120
                    // characters against a limit of 100; no error text is set here.
                    if (!listOf(ticketCategoryLayout, messageContentLayout).all {
                            it.counterMaxLength >= (it.editText?.text?.length ?: 0)
                        }) {
                        toBeSubmitted = false
                    }
                }

                if (binding.messageContentLayout.editText?.text.isNullOrEmpty()) {
                    binding.messageContentLayout.error = resources.getString(R.string.required_field)
                    binding.messageContentLayout.announceForAccessibility(resources.getString(R.string.message_empty))
                    toBeSubmitted = false
                }

                // A missing recipient blocks sending whatever the field checks said.
                if(recipientEmail == null) {
                    requireInternetOrSnackbar(view, R.string.bad_recipient)
                    Toast.makeText(
                        requireContext(),
                        requireContext().getString(R.string.bad_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
                else {
                    if (toBeSubmitted) {
                        binding.root.hideSoftInput()
                        binding.sendingLayout.isVisible = true
                        // The request runs only once the fragment is at least started;
                        // recipientEmail was checked non-null just above.
                        lifecycleScope.launchWhenStarted {
                            with(viewModel.idChange) {
                                requestEmail(
                                    recipient = recipientEmail!!,
                                    messageTitle = binding.ticketCategoryLayout.editText?.text.toString(),
                                    messageContent = binding.messageContentLayout.editText?.text.toString(),
                                    onSuccess = ::handleSendResponse
                                )
                            }
                        }
                    } else {
                        Toast.makeText(
                            requireContext(),
                            requireContext().getString(R.string.bad_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            else -> return false
        }

        // Consumes the send item; any other item returns false so other handlers can take it.
        return true
    }
}
