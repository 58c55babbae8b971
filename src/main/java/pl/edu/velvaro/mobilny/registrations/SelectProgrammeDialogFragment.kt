/*
 * Builds a dialog that lists the user's programmes as radio buttons, one per programme that has an
 * id, and selects the first button. userProgrammes must be assigned before the dialog is created.
 * The confirm button gets ProgrammeSelectClickListener and the group gets a selection listener.
 * Both receive the dialog, the radio group, this fragment and the confirm checkbox, so they can
 * read details and listener from it. Cancel only gets the dialog.
 */
package pl.edu.velvaro.mobilny.registrations

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import calendar.getLocalizedText
import courses.registration.DismissDialogListener
import app.groups.ui.ProgrammeSelectClickListener
import courses.registration.ProgrammeSelectionListener as RegistrationsProgrammeSelectionListener
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class SelectProgrammeDialogFragment : DialogFragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Callback interface through which a programme choice for a registration is reported:
     * onProgrammeSelected also receives the full programme list.
     */
    interface ProgrammeSelectionListener {
        fun onProgrammeChanged(
            details: CourseRegistrationDetails,
            newProgramme: StudentProgramme
        )

        fun onProgrammeSelected(
            details: CourseRegistrationDetails,
            newProgramme: StudentProgramme,
            programmes: List<StudentProgramme>
        )
    }

    /**
     * Read in onCreateDialog; leaving it unset makes lateinit throw there.
     */
    @Suppress("LateinitUsage")
    lateinit var userProgrammes: List<StudentProgramme>
    var details: CourseRegistrationDetails? = null
    var listener: ProgrammeSelectionListener? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_programme_dialog)

        val selectProgrammeRadio = dialog.findViewById<RadioGroup>(R.id.programme_list_radio)
        val confirmCheckbox = dialog.findViewById<CheckBox>(R.id.programme_confirm_checkbox)
        // The checkbox starts disabled whenever the dialog is built.
        confirmCheckbox.isEnabled = false

        dialog.findViewById<View>(R.id.programme_confirm_button)
            .setOnClickListener(ProgrammeSelectClickListener(
                dialog,
                selectProgrammeRadio,
                this,
                confirmCheckbox,
                1
            ))
        dialog.findViewById<View>(R.id.programme_cancel_button).setOnClickListener(DismissDialogListener(dialog))
        // Registered before the buttons are added and before the check call below, so the default
        // selection also reaches this listener.
        selectProgrammeRadio.setOnCheckedChangeListener(
            RegistrationsProgrammeSelectionListener(
                dialog,
                selectProgrammeRadio,
                this,
                confirmCheckbox
            )
        )

        for (programme in userProgrammes) {
            // Programmes without an id get no button.
            val id = programme.id ?: continue
            // If the fragment has no context, or the inflated view is not a RadioButton, radio is
            // null and that programme is skipped.
            val radio = context?.let {
                (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.radio_button, selectProgrammeRadio, false)
            } as? RadioButton

            radio?.apply {
                text =
                        "${programme.programme?.description.getLocalizedText()} (${programme.programme?.id})"
                // The view id is the programme id as an Int, so the group's checked id identifies
                // the chosen programme.
                this.id = id.toInt()
                selectProgrammeRadio.addView(radio)
            }
        }

        // Checks the first added button. getChildAt returns null when the group is empty, so at
        // least one programme with an id is required here.
        selectProgrammeRadio.check(selectProgrammeRadio.getChildAt(DEFAULT_INDEX).id)
        return dialog
    }

}
