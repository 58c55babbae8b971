/*
 * Maps an attendance entry to the collator's key for its student's first name, for locale-aware
 * sorting.
 */
package pl.edu.velvaro.mobilny.attendance

import java.text.CollationKey
import java.text.Collator
import pl.edu.velvaro.mobilny.entities.attendance.Attendance

class FirstNameCollationKey(val collator: Collator) : (Attendance) -> CollationKey? {
    override fun invoke(it: Attendance) = collator.getCollationKey(it.student.firstName)
}
