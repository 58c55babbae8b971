/*
 * Sends the access code typed in the fragment for documentId. On success it refreshes the
 * documents list, confirms with a snackbar and leaves the screen. On failure it clears the field
 * and shows the localized server message as the field error.
 */
package jalverel

import pl.edu.velvaro.mobilny.R
import android.widget.EditText
import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import app.calendar.popOneFromBackStack
import app.ui.ViewModelLookup
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceivingStatus
import pl.edu.velvaro.mobilny.usosapi.receiveDocument

suspend fun ReceiveAdministrativeDocumentFragment.submitAccessCode() {
	val response = receiveDocument(documentId, (binding.editText as EditText).getText().toString())
	if (response.status === ReceivingStatus.OK) {
		// runCatching swallows any failure in finding or refreshing the list view model, so the
		// snackbar and back navigation still happen.
		runCatching {
			with(ViewModelLookup) { obtainViewModel(AdministrativeDocumentsViewModel::class) }.refresh()
		}
		FragmentNavigation.showSnackbar(
			binding.root,
			R.string.administrative_documents_received
		)
		// Set before popping so the flag is already true while the fragment leaves the back stack.
		isNavigatingBack = true
		popOneFromBackStack()
	} else {
		((binding.editText as EditText).setText(""))
		(binding.editText as EditText).error = getLocalizedText(response.message)
	}
}
