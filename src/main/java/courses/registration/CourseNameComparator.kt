/*
 * Orders course registration details by their course's localized name text via compareValues,
 * where a null text sorts first.
 */
package courses.registration

import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class CourseNameComparator : Comparator<CourseRegistrationDetails> {
    override fun compare(course1: CourseRegistrationDetails, course2: CourseRegistrationDetails): Int {
        return compareValues(course1.course?.name.getLocalizedText(), course2.course?.name.getLocalizedText())
    }

}
