/*
 * Orders registration details by the localized text of their course names, using compareValues.
 */
package courses.registration

import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class CourseNameComparator2<T> : Comparator<CourseRegistrationDetails?> {
	/**
	 * Compares by course names
	 */
	override fun compare(courseRegistrationDetails1: CourseRegistrationDetails?, courseRegistrationDetails2: CourseRegistrationDetails?): Int {
		// Both arguments must be non-null despite the nullable type, or !! throws.
		return compareValues(
			courseRegistrationDetails1!!.course?.name.getLocalizedText(),
			courseRegistrationDetails2!!.course?.name.getLocalizedText()
		)
	}
}
