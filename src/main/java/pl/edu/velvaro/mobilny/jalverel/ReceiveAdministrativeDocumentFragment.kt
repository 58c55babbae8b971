package pl.edu.velvaro.mobilny.jalverel

import text.HtmlFormatter
import documents.ReceiveDocumentState
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.view.menu.f_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import compat.ToolbarActivity
import databinding.FragmentReceiveAdministrativeDocumentBinding
import actionmode.ActionMode
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import utils.hideSoftKeyboard
import kotlin.lazy

class ReceiveAdministrativeDocumentFragment : UsosFragment<ReceiveDocumentState>(
  ReceiveAdministrativeDocumentsViewModel::class
), ActionMode.Callback {

  override val titleResId = R.string.administrative_documents_title
  override val checkedItemId = R.id.administrativeDocumentsItem

  /**
   * Read lazily and asserted non-null, so opening this screen without DOCUMENT_ID fails on first
   * use.
   */
  private val documentId: String by lazy { arguments?.getString("DOCUMENT_ID")!! }

  /**
   * Set once the screen is being left, so onDestroyActionMode does not trigger a second back
   * press.
   */
  private var isNavigatingBack = false

  private var actionMode: ActionMode? = null

  private lateinit var binding: FragmentReceiveAdministrativeDocumentBinding

  override fun createMainView(
    inflater: LayoutInflater,
    container: SwipeRefreshLayout?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentReceiveAdministrativeDocumentBinding.inflate(inflater, container, true)

    return binding.root
  }

  override fun onModelReady(model: ReceiveDocumentState): Unit = model.run {
    binding.documentEmailEditText.setText(email)
    binding.documentDateEditText.setText(date)
    binding.documentConfirmationTextView.text = HtmlFormatter.asSpanned(
      getString(R.string.administrative_documents_receive_confirmation, email),
      63
    )
    // The back handler is removed before navigating, so the move forward is not treated as going
    // back.
    binding.btnAdministrativeDocumentSignAndReceive.setOnClickListener {
      removeNavigationBackHandler()
      safeNavigateFromDestination(
        ReceiveAdministrativeDocumentFragmentDirections
          .actionReceiveAdministrativeDocumentFragmentToSentAdministrativeDocumentsFragment()
      )
    }
    binding.btnAdministrativeDocumentResetAccessCode.setOnClickListener {
      removeNavigationBackHandler()
      safeNavigateFromDestination(
        ReceiveAdministrativeDocumentFragmentDirections
          .actionReceiveAdministrativeDocumentFragmentToAdministrativeDocumentsFragment()
      )
    }

    // Starts the action mode only once; a later model update reuses the existing one.
    if (actionMode == null) actionMode = (activity as ToolbarActivity?)?.startSupportActionMode(this@ReceiveAdministrativeDocumentFragment)
    actionMode!!.title = getString(R.string.administrative_documents_longpress_bar_title)
    // Lock mode 1 locks the drawer closed while this screen is shown; onDestroyView sets 0 to
    // unlock it again.
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(1)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Set before finishing the action mode, because finishing calls onDestroyActionMode, which
    // would otherwise press back while the view is already going away.
    isNavigatingBack = true
    (activity as ToolbarActivity?)?.supportActionBar?.show()
    activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(0)
    actionMode?.finish()
  }

  override fun onPrepareActionMode(mode: ActionMode, menu: f_2): Boolean {
    return true
  }

  override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
    return false
  }

  override fun onDestroyActionMode(mode: ActionMode) {
    actionMode = null
    hideSoftKeyboard(binding.root)
    // Closing the action mode also leaves the screen, unless it is already being left
    if (!isNavigatingBack) {
      isNavigatingBack = true
      activity?.onBackPressed()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Focuses the access code field and asks for the keyboard so the code can be typed at once;
    // SHOW_IMPLICIT leaves the final choice to the input method.
    binding.accessCodeEditText.requestFocus()

    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(binding.accessCodeEditText, InputMethodManager.SHOW_IMPLICIT)
  }

  override fun onCreateActionMode(mode: ActionMode, menu: f_2): Boolean {
    return true
  }
}
