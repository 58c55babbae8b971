/*
 * Inflates the calendar layout and finds its faculty filter, calendar and entry-list views, so the
 * screen reaches them through fields instead of repeated lookups. The layout root must be a
 * NestedScrollView, which the constructor takes and getRoot returns with that type. Lookups use
 * findViewById, so a missing id leaves a null field rather than raising an error.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.evdevel.colorfulcalendar.AsyncCalendarView;

import pl.edu.velvaro.mobilny.R;

/** The academic calendar screen (fragment_calendar): faculty filter, month calendar, the day's entries. */
public final class CalendarBinding {

    private final NestedScrollView rootView;
    public final View facultySelector;
    public final TextView selectedFacultyName;
    public final ImageView facultySelectorArrow;
    public final View facultiesListScrollView;
    public final RadioGroup facultiesRadioGroup;
    public final AsyncCalendarView calendarView;
    public final RecyclerView entriesList;

    private CalendarBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        facultySelector = rootView.findViewById(R.id.facultySelector);
        selectedFacultyName = rootView.findViewById(R.id.selectedFacultyName);
        facultySelectorArrow = rootView.findViewById(R.id.facultySelectorArrow);
        facultiesListScrollView = rootView.findViewById(R.id.facultiesListScrollView);
        facultiesRadioGroup = rootView.findViewById(R.id.facultiesRadioGroup);
        calendarView = rootView.findViewById(R.id.calendarView);
        entriesList = rootView.findViewById(R.id.entriesList);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static CalendarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root rather than parent, while
        // parent still supplies the layout params. Attaching is then done by hand, so
        // attachToParent true with a null parent fails in addView.
        View view = inflater.inflate(R.layout.fragment_calendar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Throws ClassCastException if the fragment_calendar root is anything other than a
        // NestedScrollView.
        return new CalendarBinding((NestedScrollView) view);
    }
}
