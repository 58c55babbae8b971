/*
 * Handles a click by integer action code, casting subject and owner to the types that code
 * expects. Action 0 opens a course fragment for a course whose course and term ids are both set, 1
 * opens a unit fragment for a building link, and any other code shows a snackbar describing a
 * registration status.
 */
package app.examreport

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import buildings.BuildingLink
import courses.registration.CourseRegistrationView
import model.UserModel
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.units.UnitFragment

class RoutingClickListener(
    private val action: Int,
    private val subject: Any?,
    private val owner: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
		    val course = subject as Courses
		    val examReportView = owner as ExamStatisticsView
		    val courseId = course.courseId
		    // Both ids must be non-null and non-empty; otherwise the click does nothing.
		    if (courseId != null && courseId.isNotEmpty()) {
			    val termId = course.termId
			    if (termId != null && termId.isNotEmpty()) {
				    val fragment: Fragment = CourseFragment()
				    val bundle = Bundle().apply {
					    putString("COURSE_ID", course.courseId)
					    putString("TERM_ID", course.termId)
				    }
				    fragment.arguments = bundle
				    // The owner view's context must be a FragmentActivity, or this cast throws.
				    val activity = examReportView.context as FragmentActivity
				    FragmentNavigation.addFragmentWithDefaults(fragment, activity.supportFragmentManager)
			    }
		    }
	    }
            1 -> {
                val building = subject as BuildingLink
                val parentFragment: Fragment = owner as BuildingFragment
                val unitFragment: Fragment = UnitFragment().apply {
                    arguments = bundleOf("UNIT_ID" to building.unitId)
                }
                // Uses the building fragment's parent fragment manager rather than its child
                // manager.
                FragmentNavigation.addFragmentWithDefaults(unitFragment, parentFragment.parentFragmentManager)
            }
            else -> {
		    val courseView = subject as CourseRegistrationView
		    val registrationStatus = owner as UserRegistrationStatus
		    val rootFrame = courseView.binding.root
		    val statusText = UserRegistrationStatus.getValue(registrationStatus)
		    // UserModel.current must be non-null here, or the !! throws.
		    FragmentNavigation.showSnackbarRes(rootFrame, statusText.select(UserModel.current!!))
	    }
        }

    }
}
