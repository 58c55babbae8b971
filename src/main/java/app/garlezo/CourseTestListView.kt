/*
 * A vertical list of the person's course tests. Each setData call clears it and adds one
 * TitledRowView per test, showing the test's root name over its course name and term id. The list
 * hides itself when there are no tests. A tap on a row goes to CourseTestNodeClickListener with
 * that test, the user id and the fragment manager.
 */
package app.garlezo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/** The person's course tests on the profile, newest term first, then by course and test name: the test and its course edition; a row opens its node tree. */
class CourseTestListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setData(tests: List<CourseTest>, userId: String, fragmentManager: FragmentManager) {
        // Clearing first keeps a repeated setData from stacking a second set of rows under the
        // first.
        removeAllViews()
        // The comparators are built innermost-first: the term comparator is wrapped by course id,
        // then course name, then root name.
        tests.sortedWith(CourseTestRootNameComparator<CourseTest>(CourseTestCourseNameComparator<CourseTest>(CourseTestCourseIdComparator<CourseTest>(CourseTestTermComparator<CourseTest>())))).forEach {
            addView(TitledRowView(context).apply {
                titleView.text = getLocalizedText(it.root?.name)
                // A blank course name becomes null and listOfNotNull drops it, so a test with only
                // a term id shows just that id, with no stray comma.
                subtitleView.text = listOfNotNull(getLocalizedText(it.courseEdition?.course?.name).ifEmpty { null }, it.courseEdition?.term?.id)
                    .joinToString(", ")
                setOnClickListener(CourseTestNodeClickListener(it, userId, fragmentManager))
            })
        }
        visibility = if (tests.isEmpty()) View.GONE else View.VISIBLE
    }
}
