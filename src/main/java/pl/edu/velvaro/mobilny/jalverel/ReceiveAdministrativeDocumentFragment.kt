/*
 * Shows the screen for receiving one administrative document, filled with the email address and
 * date that its view model gets when it requests an access code. bindModel fills the fields, wires
 * the sign-and-receive and reset buttons, starts a support action mode and locks the navigation
 * drawer. onDestroyView undoes these steps. isNavigatingBack links the two ways out: closing the
 * action mode presses back, while destroying the view sets the flag first so that finishing the
 * action mode does not press back a second time.
 */
package pl.edu.velvaro.mobilny.jalverel

import admin.documents.ReceiveAdministrativeDocumentModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.FragmentReceiveAdministrativeDocumentBinding
import androidx.appcompat.view.ActionMode
import app.calendar.FragmentNavigation
import jalverel.FragmentClickListener
import jalverel.submitAccessCode
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.ApiException
import kotlin.lazy

class ReceiveAdministrativeDocumentFragment : UsosFragment<ReceiveAdministrativeDocumentsViewModel, ReceiveAdministrativeDocumentModel>(
  ReceiveAdministrativeDocumentsViewModel::class
), ActionMode.Callback {

  override val titleResId = R.string.administrative_documents_title
  override val checkedItemId = R.id.administrativeDocumentsItem

  /**
   * Read lazily on first use, and it throws if the argument is missing. The view model reads the
   * same key.
   */
  val documentId: String by lazy { arguments?.getString("DOCUMENT_ID")!! }

  var isNavigatingBack = false

  private var actionMode: ActionMode? = null

  lateinit var binding: FragmentReceiveAdministrativeDocumentBinding

  override fun createMainView(
    inflater: LayoutInflater,
    container: SwipeRefreshLayout,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentReceiveAdministrativeDocumentBinding.inflate(inflater, container, true)

    return binding.root
  }

  override fun bindModel(model: ReceiveAdministrativeDocumentModel): Unit = model.run {
    binding.documentEmailEditText.setText(email)
    binding.documentDateEditText.setText(emailDate)
    binding.documentConfirmationTextView.text = HtmlCompat.fromHtml(
      getString(R.string.administrative_documents_receive_confirmation, email),
      HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    // The back handler is removed before navigating, so the move forward is not treated as going
    // back.
    // Sign & receive sends the typed code (receiveDocument), a refused request (an empty code is a
    // 400) shown as the screen's error; reset asks for a new code (FragmentClickListener kind 0).
    binding.btnAdministrativeDocumentSignAndReceive.setOnClickListener {
      lifecycleScope.launch {
        // Only ApiException is caught, and it is shown through the view model's errorData. Any
        // other failure is not caught here.
        try { submitAccessCode() } catch (e: ApiException) { viewModel.errorData.value = e }
      }
    }
    binding.btnAdministrativeDocumentResetAccessCode.setOnClickListener(FragmentClickListener(this@ReceiveAdministrativeDocumentFragment, 0))

    // bindModel can run more than once. The null check keeps a single action mode, and each call
    // resets only its title. The !! below throws if there is no AppCompatActivity to start one.
    if (actionMode == null) actionMode = (activity as AppCompatActivity?)?.startSupportActionMode(this@ReceiveAdministrativeDocumentFragment)
    actionMode!!.title = getString(R.string.administrative_documents_longpress_bar_title)
    // Mode 1 is DrawerLayout's locked-closed mode. onDestroyView sets mode 0, which unlocks it.
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(1)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Set before the action mode is finished below, so onDestroyActionMode does not call
    // onBackPressed on a screen that is already closing.
    isNavigatingBack = true
    (activity as AppCompatActivity?)?.supportActionBar?.show()
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(0)
    actionMode?.finish()
  }

  override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
    return true
  }

  override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
    return false
  }

  override fun onDestroyActionMode(mode: ActionMode) {
    actionMode = null
    FragmentNavigation.hideKeyboard(binding.root)
    // Closing the action mode also leaves the screen, unless it is already being left
    if (!isNavigatingBack) {
      isNavigatingBack = true
      activity?.onBackPressed()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The access code field gets focus and the soft keyboard is requested so the code can be typed
    // at once. onDestroyActionMode hides the keyboard again.
    binding.accessCodeEditText.requestFocus()

    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(binding.accessCodeEditText, InputMethodManager.SHOW_IMPLICIT)
  }

  override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
    return true
  }
}
