/*
 * Holds the six child views of one calendar entry row, each found once by ID, so callers can fill
 * the row without repeated lookups. The row's own view is kept as the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** One academic calendar entry row (calendar_entry_item). */
public final class CalendarEntryItemBinding {

    private final View rootView;
    public final TextView startDateText;
    public final TextView endDateText;
    public final TextView nameText;
    public final ImageView typeIcon;
    public final TextView descriptionText;
    public final TextView typeText;

    private CalendarEntryItemBinding(View rootView) {
        this.rootView = rootView;
        startDateText = rootView.findViewById(R.id.startDateText);
        endDateText = rootView.findViewById(R.id.endDateText);
        nameText = rootView.findViewById(R.id.nameText);
        typeIcon = rootView.findViewById(R.id.typeIcon);
        descriptionText = rootView.findViewById(R.id.descriptionText);
        typeText = rootView.findViewById(R.id.typeText);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Runs no checks. An ID missing from view leaves its field null. A view of another class under
     * one of these IDs throws ClassCastException while the constructor assigns it.
     */
    public static CalendarEntryItemBinding bind(View view) {
        return new CalendarEntryItemBinding(view);
    }
}
