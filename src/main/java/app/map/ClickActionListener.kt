/*
 * In variant 0 the listener launches a google.navigation intent for a building's coordinates,
 * pinned to the Google Maps package, and shows an error dialog if no activity can handle it. The
 * other variant builds a title-less dialog of radio rows and shows it. The first row stands for no
 * programme, and one row follows for each of the view model's user programmes. The row matching
 * the view model's selected programme is checked before showing. OK goes to RadioSelectionListener
 * with the radio group, and Cancel goes to DismissDialogListener.
 */
package app.map

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.calendar.ErrorDisplayStyle
import app.calendar.FragmentNavigation
import app.calendar.getGenderedString
import app.calendar.getLocalizedText
import building.BuildingInfo
import courses.registration.CoursesModel
import courses.registration.DismissDialogListener
import courses.registration.RadioSelectionListener
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.registrations.CoursesFragment

/** The name CoursesFragment's change-programme button uses for this listener (variant 1). */
typealias ProgrammeChangeClickListener = ClickActionListener

// Variant 0 starts navigation to a building, any other shows the programme choice dialog.
class ClickActionListener(val variant : Int, val first : Any, val second : Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (variant) {
            0 -> {
                val buildingInfo = first as BuildingInfo
                val fragment = second as UniversityMapFragment
                // The location is force-unwrapped, so a building without a location throws
                // NullPointerException before any intent is built.
                val lat = buildingInfo.location!!.latitude
                val lgn = buildingInfo.location!!.longitude
                val context = fragment.context
                val geoLocation = Uri.parse("google.navigation:q=$lat,$lgn")
                val mapIntent = Intent(Intent.ACTION_VIEW, geoLocation)
                // Pinning the package means the intent fails with ActivityNotFoundException when
                // Google Maps is absent instead of falling back to another app, and that exception
                // is caught below.
                mapIntent.setPackage("com.google.android.apps.maps")
                try {
                    // A null context, as when the fragment is detached, makes the click do nothing
                    // in both the launch and the error path.
                    if (context != null) {
                        context.startActivity(mapIntent)
                    }
                } catch (ex: ActivityNotFoundException) {
                    if (context != null) {
                        FragmentNavigation.showMessageDialog(context,
                            context.getString(R.string.map_google_maps_not_installed),
                            ErrorDisplayStyle.ERROR
                        )
                    }
                }
            }
            else -> {
                val fragment  = first as CoursesFragment
                val viewModel  = second as CoursesModel
                val dialog = Dialog(fragment.requireContext())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_change_programme)
                // The info text comes from getGenderedString, using the current user and
                // CoursesFragment.SignOnErrorText; UserModel.current must be non-null or this
                // throws.
                dialog.findViewById<TextView>(R.id.dialog_info).text = getGenderedString(
                    fragment.requireContext(), UserModel.current!!, CoursesFragment.SignOnErrorText
                )
                val programmesRadioGroup = dialog.findViewById<RadioGroup>(R.id.programmes)
                dialog.findViewById<View>(R.id.ok)
                    .setOnClickListener(RadioSelectionListener(fragment, dialog, programmesRadioGroup))
                dialog.findViewById<View>(R.id.cancel)
                    .setOnClickListener(DismissDialogListener(dialog))
                val programmes = viewModel.userProgrammes


                // The row is inflated against the radio group with attachToRoot false, so the
                // group's layout params apply but the row is added explicitly by addView.
                val noneProgrammeRow = (fragment.requireContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater)
                    .inflate(R.layout.dialog_register_for_course_programme_row, programmesRadioGroup, false)
                noneProgrammeRow as RadioButton
                noneProgrammeRow.text = noneProgrammeRow.context.getString(R.string.no_programme)
                // Each row gets a fresh generated id because RadioGroup.check selects by view id,
                // and rows inflated from one layout would otherwise share an id.
                noneProgrammeRow.id = View.generateViewId()
                // A null tag marks the no-programme row, while the programme rows below carry
                // their studentProgrammeId as tag.
                noneProgrammeRow.tag = null
                programmesRadioGroup.addView(noneProgrammeRow)

                for (programme in programmes) {
                    val (studentProgrammeId, programmeInfo) = programme
                    val programmeRow = (fragment.requireContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.dialog_register_for_course_programme_row, programmesRadioGroup, false)
                    programmeRow as RadioButton
                    // The label is the localized description followed by the programme id in
                    // parentheses.
                    programmeRow.text = "${(programmeInfo?.description).getLocalizedText()} (${programmeInfo?.id})"
                    programmeRow.id = View.generateViewId()
                    programmeRow.tag = studentProgrammeId
                    programmesRadioGroup.addView(programmeRow)
                }
                val selectedProgrammeId = viewModel.selectedProgrammeId
                // indexOfFirst gives -1 when no programme has the selected id, including an empty
                // list.
                val selectedProgrammeIndex = programmes.indexOfFirst { it.id == selectedProgrammeId }

                // Child 0 is the no-programme row, so programme index i sits at child i+1. For
                // example, a match at index 2 checks child 3, and no match checks child 0.
                programmesRadioGroup.check(programmesRadioGroup
                    .getChildAt(if (selectedProgrammeIndex == -1) 0 else selectedProgrammeIndex + 1).id)

                dialog.show()


            }
        }
}
}
