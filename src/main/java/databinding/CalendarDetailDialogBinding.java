/*
 * Finds the timetable entry dialog's views under a root the caller supplies. These are the
 * location and room buttons, the title, course, activity type, group, room, time, building and
 * address texts, and the panel. bind is the only entry point: it builds the binding, then checks
 * that a few key views were found.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** The timetable entry dialog (calendar_detail_dialog). */
public final class CalendarDetailDialogBinding {

    private final View rootView;
    public final ImageButton imageButtonLocation;
    public final ImageButton imageRoom;
    public final TextView textViewAddress;
    public final TextView textViewBuildingName;
    public final TextView textViewTitle;
    public final TextView textViewCourseName;
    public final TextView textViewActivityType;
    public final TextView textViewGroupMembers;
    public final TextView textViewRoomNumber;
    public final TextView textViewTime;
    public final View timetablePanel;

    /**
     * Every lookup is findViewById, so the constructor itself never throws; an absent id just
     * leaves its field null.
     */
    private CalendarDetailDialogBinding(View rootView) {
        this.rootView = rootView;
        imageButtonLocation = rootView.findViewById(R.id.imageButtonLocation);
        imageRoom = rootView.findViewById(R.id.imageRoom);
        textViewAddress = rootView.findViewById(R.id.textViewAddress);
        textViewBuildingName = rootView.findViewById(R.id.textViewBuildingName);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewCourseName = rootView.findViewById(R.id.textViewCourseName);
        textViewActivityType = rootView.findViewById(R.id.textViewActivityType);
        textViewGroupMembers = rootView.findViewById(R.id.textViewGroupMembers);
        textViewRoomNumber = rootView.findViewById(R.id.textViewRoomNumber);
        textViewTime = rootView.findViewById(R.id.textViewTime);
        timetablePanel = rootView.findViewById(R.id.timetablePanel);
    }

    public View getRoot() {
        return rootView;
    }

    /** Throws when a view the dialog needs is missing from [view]. */
    public static CalendarDetailDialogBinding bind(View view) {
        CalendarDetailDialogBinding binding = new CalendarDetailDialogBinding(view);
        // Only these three views are checked. The location button and every text other than the
        // title can still be null after bind returns.
        if (binding.textViewTitle == null || binding.timetablePanel == null || binding.imageRoom == null) {
            throw new NullPointerException("Missing required view in calendar_detail_dialog");
        }
        return binding;
    }
}
