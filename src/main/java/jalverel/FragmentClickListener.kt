/*
 * Handles clicks for five screens in one listener, with kind choosing both the branch and the type
 * target is cast to. Kind 0 resends an access code. Kinds 1 and 2 toggle an expandable section and
 * record whether it is open. Kind 3 forwards the current survey step. Any other kind validates an
 * email and adds it to a user group.
 */
package jalverel

import pl.edu.velvaro.mobilny.R
import android.view.View
import android.widget.EditText
import app.calendar.FragmentNavigation
import app.calendar.ViewAnimations
import groups.AddUserGroupState
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import views.ExpandableSectionView
import sections.ExpandableSectionFragment

/**
 * A target whose type does not match its kind throws ClassCastException on the first click, not at
 * construction.
 */
class FragmentClickListener(val target: Any, val kind: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		if (kind == 0) {
			val fragment = target as ReceiveAdministrativeDocumentFragment
			FragmentNavigation.hideKeyboard(fragment.binding.root)
			(fragment.binding.editText as EditText).text.clear()
			(fragment.viewModel as ReceiveAdministrativeDocumentsViewModel).refresh()
			FragmentNavigation.showSnackbar(fragment.binding.root, R.string.administrative_documents_access_code_resent)
			(fragment.binding.editText as EditText).error = null
		} else if (kind == 1) {
			val section = target as ExpandableSectionView
			// measureContent runs before the expand call below reads contentHeight.
			section.measureContent()
			val content = section.content
			val arrow = section.arrow
			// Only GONE counts as collapsed, so INVISIBLE content takes the collapse path.
			if (content.visibility == View.GONE) {
				ViewAnimations.expand(section.content, section.contentHeight)
				// The description names the action the next tap will perform, so after expanding
				// it reads as collapse.
				arrow.contentDescription = section.context.getString(R.string.collapse_button_content_desc)
				section.currentState.expanded = true
			} else {
				ViewAnimations.collapse(content)
				arrow.contentDescription = section.context.getString(R.string.expand_button_content_desc)
				section.currentState.expanded = false
			}
			// The arrow rotates on both paths, keeping it in step with the toggle.
			ViewAnimations.rotate(arrow)
		} else if (kind == 2) {
			val section = target as ExpandableSectionFragment
			section.measureContent()
			val content = section.content
			val arrow = section.arrow
			if (content.visibility == View.GONE) {
				ViewAnimations.expand(section.content, section.contentHeight)
				arrow.contentDescription = section.context.getString(R.string.collapse_button_content_desc)
				// Unlike kind 1, the open state is kept in the savedState bundle under
				// STATE_EXPANDED, not in a state object.
				section.savedState.putBoolean("STATE_EXPANDED", true)
			} else {
				ViewAnimations.collapse(content)
				arrow.contentDescription = section.context.getString(R.string.expand_button_content_desc)
				section.savedState.putBoolean("STATE_EXPANDED", false)
			}
			ViewAnimations.rotate(arrow)
		} else if (kind == 3) {
			val layout = target as SurveyStepperLayout
			layout.surveyStepperListener.onStepClicked(layout.currentStep)
		} else {
			val fragment = target as AddUserToGroupDialogFragment
			val email = fragment.binding.emailInputLayout.editText?.text?.toString() ?: ""
			// Text that fails EMAIL_REGEX only shows a snackbar and stays in the field for
			// correction.
			if (AddUserToGroupDialogFragment.EMAIL_REGEX.matches(email)) {
				FragmentNavigation.hideKeyboard(fragment.binding.root)
				val model = fragment.viewModel as AddUserGroupViewModel
				val state = model.state
				val current = state.d()
				// If state.d() returns null the email is dropped, but the field is still cleared
				// and U0 still runs.
				if (current != null) {
					val groupState = current as AddUserGroupState
					// The same groupState object is changed in place, then passed to both state.j
					// and onStateChanged.
					groupState.emails.add(email)
					state.j(groupState)
					model.onStateChanged(groupState)
				}
				fragment.binding.emailInputLayout.editText?.setText("")
				fragment.U0(false, false)
			} else {
				FragmentNavigation.showSnackbar(fragment.binding.root, R.string.invalid_email_address)
			}
		}
	}
}
