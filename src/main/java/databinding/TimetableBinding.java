/*
 * Holds the timetable screen's views: the range labels of the filter bar, the single-day grid
 * inside its scroll view, and the week pages. inflate builds the layout and may attach it. The
 * constructor then looks each view up under the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout;
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout;

/** The timetable screen (fragment_timetable): the filter bar over the day grid (a day) or the day tabs (a week). */
public final class TimetableBinding {

    private final LinearLayout rootView;
    public final HorizontalScrollView horizontalScrollView;
    public final NestedScrollView dayScrollView;
    public final TimetableLayout layout;
    public final TimetablePageLayout weekLayout;
    public final TextView textViewToday;
    public final TextView textViewTomorrow;
    public final TextView textViewWeek;
    public final TextView textViewNextWeek;
    public final TextView textViewAnotherWeek;
    public final TextView textViewSingleDay;

    private TimetableBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks. These fields are not checked, so
        // such a field stays null.
        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
        dayScrollView = rootView.findViewById(R.id.dayScrollView);
        // layout and weekLayout are the app's own TimetableLayout and TimetablePageLayout. A view
        // of another class under these ids throws ClassCastException on assignment.
        layout = rootView.findViewById(R.id.layout);
        weekLayout = rootView.findViewById(R.id.weekLayout);
        textViewToday = rootView.findViewById(R.id.textViewToday);
        textViewTomorrow = rootView.findViewById(R.id.textViewTomorrow);
        textViewWeek = rootView.findViewById(R.id.textViewWeek);
        textViewNextWeek = rootView.findViewById(R.id.textViewNextWeek);
        textViewAnotherWeek = rootView.findViewById(R.id.textViewAnotherWeek);
        textViewSingleDay = rootView.findViewById(R.id.textViewSingleDay);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimetableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only lends the root fitting layout params here. Attaching, when asked for, is
        // done by addView.
        View view = inflater.inflate(R.layout.fragment_timetable, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast requires fragment_timetable's root to be a LinearLayout, or it throws a
        // ClassCastException.
        return new TimetableBinding((LinearLayout) view);
    }
}
