/*
 * Inflates the course layout and resolves every view of the course screen: the header texts, the
 * collapsible description sections, the teacher lists, the attribute container, and the week
 * timetable with its chooser. The layout root must be a NestedScrollView, which is stored both as
 * the root and as the scroll view. All lookups use findViewById, so a view absent from the layout
 * becomes a null field rather than an error at inflate time.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView;

/** The course screen (course): its details, descriptions, teachers, attributes and week timetable. */
public final class CourseBinding {

    private final NestedScrollView rootView;
    /**
     * The same object as rootView, set from the same constructor argument, so scrolling this view
     * moves the whole screen.
     */
    public final NestedScrollView scrollView;
    public final View layoutHomepageContainer;
    public final TextView homepageTextView;
    public final TextView courseNameTextView;
    public final TextView courseCodeTextView;
    public final View facultyNameContainer;
    public final TextView facultyNameTextView;
    /**
     * The five description sections share one view type and differ only in the id each is looked
     * up by.
     */
    public final CollapsibleDescriptionView descriptionView;
    public final CollapsibleDescriptionView goalsView;
    public final CollapsibleDescriptionView requirementsView;
    public final CollapsibleDescriptionView assessmentView;
    public final CollapsibleDescriptionView literatureView;
    public final TextView lectorsTextView;
    public final LinearLayout teachersLayout;
    public final TextView tutorsTextView;
    public final View tutorsContainer;
    public final LinearLayout lecturersLayout;
    public final LinearLayout layoutAttributesContainer;
    public final TextView textViewTimetableText;
    /**
     * timetableChooser is the container, but its three week options are looked up from root, not
     * from the container, so they are found anywhere in the tree.
     */
    public final View timetableChooser;
    public final TextView timetableChooserWeek;
    public final TextView timetableChooserNextWeek;
    public final TextView timetableChooserAnotherWeek;
    public final TextView textViewWeekRange;
    public final TextView textViewNoActivities;
    public final LinearLayout layoutTimetableContainer;

    private CourseBinding(NestedScrollView root) {
        rootView = root;
        scrollView = root;
        layoutHomepageContainer = root.findViewById(R.id.layout_homepage_container);
        homepageTextView = root.findViewById(R.id.homepage_text_view);
        courseNameTextView = root.findViewById(R.id.course_name_text_view);
        courseCodeTextView = root.findViewById(R.id.course_code_text_view);
        facultyNameContainer = root.findViewById(R.id.faculty_name_container);
        facultyNameTextView = root.findViewById(R.id.faculty_name_text_view);
        descriptionView = root.findViewById(R.id.description_view);
        goalsView = root.findViewById(R.id.goals_view);
        requirementsView = root.findViewById(R.id.requirements_view);
        assessmentView = root.findViewById(R.id.assessment_view);
        literatureView = root.findViewById(R.id.literature_view);
        lectorsTextView = root.findViewById(R.id.lectors_text_view);
        teachersLayout = root.findViewById(R.id.teachers_layout);
        tutorsTextView = root.findViewById(R.id.tutors_text_view);
        tutorsContainer = root.findViewById(R.id.tutors_container);
        lecturersLayout = root.findViewById(R.id.lecturers_layout);
        layoutAttributesContainer = root.findViewById(R.id.layout_attributes_container);
        textViewTimetableText = root.findViewById(R.id.text_view_timetable_text);
        timetableChooser = root.findViewById(R.id.timetable_chooser);
        timetableChooserWeek = root.findViewById(R.id.timetable_chooser_week);
        timetableChooserNextWeek = root.findViewById(R.id.timetable_chooser_next_week);
        timetableChooserAnotherWeek = root.findViewById(R.id.timetable_chooser_another_week);
        textViewWeekRange = root.findViewById(R.id.text_view_week_range);
        textViewNoActivities = root.findViewById(R.id.text_view_no_activities);
        layoutTimetableContainer = root.findViewById(R.id.layout_timetable_container);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static CourseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root itself. A true
        // attachToParent with a null parent fails in addView.
        View root = inflater.inflate(R.layout.course, parent, false);
        if (attachToParent) parent.addView(root);
        // Throws ClassCastException if the course layout's root is not a NestedScrollView.
        return new CourseBinding((NestedScrollView) root);
    }
}
