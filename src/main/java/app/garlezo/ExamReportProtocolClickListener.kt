/*
 * Opens an EditStudentGradeFragment when an exam report row is clicked, passing the report id as
 * PROTOCOL_ID and the user id as STUDENT_ID, then adds it through addFragmentWithDefaults.
 */
package app.garlezo

import android.view.View
import util.buildBundle
import app.calendar.addFragmentWithDefaults
import app.base.ActivityCallbacks
import app.fragments.FragmentHost
import app.fragments.putArguments
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment

class ExamReportProtocolClickListener(val protocol: ExamReport, val userId: String, val fragmentManager: ActivityCallbacks) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment: FragmentHost = EditStudentGradeFragment()
        fragment.putArguments(buildBundle("PROTOCOL_ID" to protocol.id, "STUDENT_ID" to userId))
        addFragmentWithDefaults(fragment, fragmentManager, true)
    }
}
