/*
 * Finds the profile timetable's range chips, the week labels, the selected-date text and the
 * no-activities note, all under a root the caller has already inflated. Nothing is checked:
 * findViewById leaves a field null when its id is absent.
 */
package databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** The profile's timetable range chips (date_selector): today, tomorrow, this week, next week, a chosen week. */
public final class DateSelectorBinding {

    private final View rootView;
    public final HorizontalScrollView horizontalScrollView;
    public final TextView showAll;
    public final TextView showTomorrow;
    public final TextView showSelectedWeek;
    public final TextView selectWeek;
    public final TextView selectedWeek;
    public final TextView textViewSelectedDate;
    public final TextView textViewNoActivities;

    /**
     * The root is kept as a plain View, so any layout type can serve as root. Unlike the casting
     * bindings here, this one never throws ClassCastException.
     */
    private DateSelectorBinding(View rootView) {
        this.rootView = rootView;
        this.horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
        this.showAll = rootView.findViewById(R.id.showAll);
        this.showTomorrow = rootView.findViewById(R.id.showTomorrow);
        this.showSelectedWeek = rootView.findViewById(R.id.showSelectedWeek);
        this.selectWeek = rootView.findViewById(R.id.selectWeek);
        this.selectedWeek = rootView.findViewById(R.id.selectedWeek);
        this.textViewSelectedDate = rootView.findViewById(R.id.textViewSelectedDate);
        this.textViewNoActivities = rootView.findViewById(R.id.textViewNoActivities);
    }

    public View getRoot() {
        return rootView;
    }

    public static DateSelectorBinding bind(View view) {
        return new DateSelectorBinding(view);
    }
}
