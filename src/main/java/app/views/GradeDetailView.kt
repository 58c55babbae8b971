/*
 * Inflates the grade detail layout into a scroll view and keeps references to its container, user
 * info and test node info views.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.grades.model.GradeSessionEditModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

/**
 * Detail view for a single grade.
 * Displays information related to the test that the grade was in.
 */
class GradeDetailView(context: Context) : NestedScrollView(context, null, 0) {
    /**
     * Starts as an empty lambda, so an edit request does nothing until a caller assigns a handler.
     */
    var onGradeEditRequested: (GradeSessionEditModel) -> Unit = {}

    private val container : LinearLayout
    private val userInfo : UserInfoView
    private val testNodeInfo : TestNodeInfoView

    init {
        LayoutInflater.from(context).inflate(R.layout.grade_detail_view, this)

        container = findViewById(R.id.container)
        userInfo = findViewById(R.id.user_info)
        testNodeInfo = findViewById(R.id.test_node_info)
    }
}
