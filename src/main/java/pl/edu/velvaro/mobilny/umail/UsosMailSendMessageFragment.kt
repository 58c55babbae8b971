/*
 * A mail-composing screen that sends a message to course groups, to lecturer and participant
 * lists, or to one preset user, plus a draft variant. createMainView reads a preset group or user
 * from the arguments and picks which widgets show. bindModel then runs on each model update: it
 * turns a preset group into an encoded recipient id once, clears recipients for a preset user, or
 * otherwise refills the draft text and the selected-recipient list. The send menu item checks the
 * form, then calls viewModel.sendMessage in lifecycleScope, and handleSendResponse reacts to the
 * reply.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.umail.adapters.SelectableItemAdapter
import databinding.FragmentSendMessageBinding
import extensions.hideKeyboard
import extensions.showMessage
import extensions.showMessageResource
import app.genericlist.GenericListItemContent
import groups.UmailGroup
import mailmodel.UmailModel
import mailmodel.UmailUser
import pl.edu.velvaro.mobilny.R
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import fennebex.MailGroupItemFactory
import app.umail.adapters.EmptyBundleCallback
import java.net.URLEncoder

open class UsosMailSendMessageFragment : UsosFragment<UsosMailViewModel, UmailModel>(UsosMailViewModel::class) {
  override val titleResId = R.string.umail_send_message_title
  override val checkedItemId = R.id.nav_umail

  lateinit var binding: FragmentSendMessageBinding

  /**
   * Set from arguments in createMainView and set back to null by bindModel once its id is pushed,
   * so later model updates do not add the group again.
   */
  private var group: UmailGroup? = null
  private var user: UmailUser? = null

  override fun bindModel(model: UmailModel) {
    // The third branch, which restores the draft, runs when group and user are both null.
    group?.run {
      val termId = URLEncoder.encode(termId, "UTF-8")
      val courseId = URLEncoder.encode(courseId, "UTF-8")
      val groupId = URLEncoder.encode(groupId, "UTF-8")
      val name = URLEncoder.encode(name, "UTF-8")
      // URLEncoder escapes parentheses, commas and spaces in the values so they cannot break the
      // id syntax; termId "T1", courseId "C 1", groupId "G1" and name "Lab A" give
      // ".Umail()Terms(T1)Courses(C+1)Groups(G1,Lab+A)".
      val id = ".Umail()Terms($termId)Courses($courseId)Groups($groupId,$name)"
      group = null
      viewModel.setGroupIds(listOf(id))
    } ?: user?.let {
      // Clears any recipients left from earlier use, so a message to a preset user carries no
      // group ids.
      if (model.recipientIds.isNotEmpty()) viewModel.setGroupIds(listOf())
    } ?: run {
      val draft = model.draft
      if (!draft?.subject.isNullOrEmpty()) binding.inputSubject.editText?.setText(draft?.subject)
      if (!draft?.recipients.isNullOrEmpty()) binding.inputRecipients.editText?.setText(draft?.recipients)
      // Keeps only the group items whose UMAIL_ID bundle entry is among the model's recipient ids,
      // so the list shows just the chosen recipients.
      val list = MailGroupItemFactory.createGroupItems(model, requireContext()).filter { it.arguments.getString("UMAIL_ID") in model.recipientIds }
      binding.recyclerRecipients.adapter = SelectableItemAdapter(requireContext(), true, false, false, list, mutableListOf(), EmptyBundleCallback)
    }
  }

  override fun createMainView(inflater: LayoutInflater, parent: SwipeRefreshLayout, savedInstanceState: Bundle?): View {
    binding = FragmentSendMessageBinding.inflate(inflater, parent, false)
    // viewModel.groups supplies the bundle that becomes the arguments of the group picker opened
    // here.
    binding.buttonAdd.setOnClickListener { viewModel.groups {
      FragmentNavigation.addFragmentWithDefaults(UsosMailGroupSelectFragment().apply { arguments = it }, parentFragmentManager)
    } }
    binding.recyclerRecipients.layoutManager = LinearLayoutManager(requireContext())
    // The list stays empty until bindModel gives it an adapter.
    binding.recyclerRecipients.adapter = null

    // If both extras are present, the group layout wins because group is tested first below.
    user = arguments?.getSerializable("UMAIL_USER") as? UmailUser
    group = arguments?.getSerializable("UMAIL_GROUP") as? UmailGroup
    // Registered on each view creation and removed in onDestroyView, so listeners do not pile up
    // across view recreations.
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.addDrawerListener(drawerListener)

    if (group != null) {
      binding.buttonAdd.visibility = View.INVISIBLE
      binding.recyclerRecipients.visibility = View.VISIBLE
    } else if (user != null) {
      binding.textUserName.text = user?.name ?: ""
      binding.textUserName.visibility = View.VISIBLE

      binding.buttonAdd.visibility = View.INVISIBLE
      // Hiding the address header also turns off the lecturer/participant checkbox test in
      // onOptionsItemSelected, which only runs while the header is visible.
      binding.addressHeader.visibility = View.GONE
      binding.recyclerRecipients.visibility = View.GONE
    } else {
      binding.textUserName.visibility = View.INVISIBLE
      binding.buttonAdd.visibility = View.VISIBLE
      binding.recyclerRecipients.visibility = View.VISIBLE
    }

    return binding.root
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.item_send) {

      // Errors from an earlier attempt are cleared first, so only the current failures show.
      binding.checkboxLecturers.error = null
      binding.checkboxParticipants.error = null
      binding.inputRecipients.error = null
      binding.inputSubject.error = null
      var noError = true

      if (binding.addressHeader.visibility == View.VISIBLE && !binding.checkboxLecturers.isChecked && !binding.checkboxParticipants.isChecked) {
        binding.checkboxLecturers.error = requireContext().getString(R.string.umail_send_message_sender_not_selected_error)
        binding.checkboxParticipants.error = requireContext().getString(R.string.umail_send_message_sender_not_selected_error)
        binding.checkboxLecturers.announceForAccessibility(requireContext().getString(R.string.umail_send_message_sender_not_selected_error_a11y))
        noError = false
      }

      if (binding.inputRecipients.editText?.text != null && binding.inputRecipients.editText?.text.toString().isEmpty()) {
        binding.inputRecipients.error = requireContext().getString(R.string.umail_send_message_empty_field_error)
        binding.inputRecipients.announceForAccessibility(requireContext().getString(R.string.umail_send_message_emails_not_selected_error_a11y))
        noError = false
      }

      // Blocks sending when either field is longer than its counter limit (for example, 101
      // characters against a limit of 100); no error text is set here.
      if (listOf(binding.inputRecipients, binding.inputSubject).any {
        it.counterMaxLength < (it.editText?.text?.length ?: 0)
      }) noError = false

      if (binding.inputSubject.editText?.text != null && binding.inputSubject.editText?.text.toString().isEmpty()) {
        binding.inputSubject.error = getString(R.string.umail_send_message_empty_field_error)
        binding.inputSubject.announceForAccessibility(getString(R.string.no_subject_make_section_preview_a11y))
        noError = false
      }

      // Sending needs selected recipient ids or a preset user; otherwise a message asks the user
      // to choose recipients and the failure toast below follows.
      if (!viewModel.state.value?.recipientIds.isNullOrEmpty() || user != null) {
        if (noError) {
          val ids = viewModel.state.value!!.recipientIds
          val staffGroups = viewModel.state.value!!.groups.filter { it.id in ids }.mapNotNull { it.id }
          // Custom groups are sent by id; the remaining groups are addressed to their lecturers and/or participants
          val groupIds = ids.subtract(staffGroups).toList()
          // With ids {A, B} where A matches a known group: staffGroups is [A] and groupIds is [B],
          // and with both boxes checked staffs becomes ["BLecturers()", "BParticipants()"].
          val staffs = (if (binding.checkboxLecturers.isChecked) groupIds else null).orEmpty().map { "${it}Lecturers()" } +
                       (if (binding.checkboxParticipants.isChecked) groupIds else null).orEmpty().map { "${it}Participants()" }
          binding.root.hideKeyboard()
          // The overlay stays up until handleSendResponse hides it; launchWhenStarted pauses the
          // send while the fragment is below STARTED.
          binding.progressOverlay.visibility = View.VISIBLE
          lifecycleScope.launchWhenStarted {
            handleSendResponse(
              this@UsosMailSendMessageFragment,
              viewModel.sendMessage(
                staffs,
                staffGroups,
                binding.inputSubject.editText?.text.toString(),
                binding.inputRecipients.editText?.text.toString()
              )
            )
          }
          // Only a passed check returns here, so every other path falls through to the failure
          // toast.
          return true
        }
      } else view.showMessageResource(R.string.choose_recipients)

      Toast.makeText(activity, getString(R.string.platform_validation_failed), Toast.LENGTH_LONG).show()
      return true
    }
    return false
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    // The send item is set visible whenever the menu is prepared.
    val isNoError = true
    val item = menu.findItem(R.id.item_send)
    item?.isVisible = isNoError
  }

  /**
   * Opening the navigation drawer takes focus away from both text inputs; the other drawer
   * callbacks do nothing.
   */
  private val drawerListener = object : DrawerLayout.DrawerListener {
    override fun onDrawerClosed(drawerView: View) {}
    override fun onDrawerStateChanged(newState: Int) {}
    override fun onDrawerSlide(drawerView: View, v: Float) {}
    override fun onDrawerOpened(drawerView: View) {
      binding.inputRecipients.clearFocus()
      binding.inputSubject.clearFocus()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.removeDrawerListener(drawerListener)
  }

  internal companion object {
    const val DEFAULT_FLAG = 0

    /**
     * A null or empty messageId counts as failure: the overlay hides, a network error shows and
     * the form stays filled. Otherwise the screen closes, the view model reloads its state and a
     * success message shows.
     */
    fun handleSendResponse(fragment: UsosMailSendMessageFragment, result: UmailSendMessageResponse) {
      if (result.messageId.isNullOrEmpty()) {
        fragment.binding.progressOverlay.visibility = View.GONE
        fragment.binding.root.showMessageResource(R.string.umail_network_error)
      }
      else {
        fragment.binding.progressOverlay.visibility = View.GONE
        fragment.activity?.onBackPressed()
        fragment.viewModel.load(fragment.viewModel.state)

        fragment.binding.root.showMessage(fragment.binding.root.context.getString(R.string.umail_send_mail_success), 0)
      }
    }
  }
}

/** The mailbox's draft tab: the send form, keeping its text in the shared model while away. */
class UsosMailDraftFragment : UsosMailSendMessageFragment() {
  /**
   * Same form as its parent, titled as the mailbox.
   */
  override val titleResId = R.string.mailbox

  override fun onDestroyView() {
    // Saved before super.onDestroyView while the binding still holds the typed text, so bindModel
    // can restore it from the model's draft later.
    viewModel.setDraft(binding.inputSubject.editText?.text.toString(), binding.inputRecipients.editText?.text.toString())
    super.onDestroyView()
  }
}
