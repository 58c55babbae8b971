/*
 * On the dialog's confirm click, copies the checked radio button's String tag into the programme's
 * stageId, asks the CoursesFragment to register the course with that programme, then dismisses the
 * dialog.
 */
package courses.registration

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.CoursesFragment

class RegistrationDialogClickListener(
    private val dialog: Dialog,
    private val radioGroup: RadioGroup,
    private val studentProgramme: StudentProgramme?,
    private val coursesFragment: CoursesFragment,
    private val courseRegistrationDetails: CourseRegistrationDetails
) : View.OnClickListener {
    /**
     * A checked button whose tag is not a String makes the cast throw before registration. With
     * nothing checked, stageId is overwritten with null even if it held a value.
     */
    override fun onClick(v: View?) {
        // With a programme that has no stages nothing is checked, and no stage is sent.
        val radioButton = dialog.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton?
        studentProgramme?.stageId = radioButton?.tag as String?

        coursesFragment.registerForCourse(courseRegistrationDetails, studentProgramme)
        dialog.dismiss()
    }
}
