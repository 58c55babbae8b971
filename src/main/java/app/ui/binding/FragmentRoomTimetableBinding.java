/*
 * Inflates a room's timetable screen and keeps its views, found once by ID when the binding is
 * built. Callers can then set the room header's texts and icons, the day and week filter texts and
 * the timetable page layout directly. Two extra names, textViewRoomDetails and textViewRoomInfo,
 * point at the building codes and address views rather than at views of their own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout;

/** A room's timetable (fragment_room_timetable): the collapsible room header, the filter bar and the day tabs. */
public final class FragmentRoomTimetableBinding {

    private final View rootView;
    public final HorizontalScrollView horizontalScrollView;
    public final TimetablePageLayout layout;
    public final TextView textViewToday;
    public final TextView textViewTomorrow;
    public final TextView textViewDate;
    public final TextView textViewWeek;
    public final TextView textViewNextWeek;
    public final TextView textViewAnotherWeek;
    public final ImageView iconExpandDetails;
    public final TextView textViewRoomWithNumber;
    public final TextView textViewRoomHeader;
    public final TextView textViewBuildingAddress;
    public final TextView textViewBuildingCodes;
    public final TextView textViewBuildingName;
    public final ImageView iconDay;
    /**
     * Held as a plain View, so the layout may use any view class here. Without a cast, callers can
     * use only View members such as visibility; the same holds for attributesHeader.
     */
    public final View roomDetails;
    public final TextView textViewBuildingsLabel;
    public final TextView textViewRoomNumber;
    public final TextView textViewRoomLabel;
    public final TextView roomLabel;
    public final LinearLayout buildingsLayout;
    public final ImageView iconRoomHeader;
    public final TextView attributesLabel;
    public final ImageView iconAttributes;
    public final View attributesHeader;
    public final TextView textViewAttributes;
    /** The header's details and info lines under the names DetailsClickListener reads: the building's codes and its address. */
    public final TextView textViewRoomDetails;
    public final TextView textViewRoomInfo;

    /**
     * findViewById searches the whole inflated tree depth first, so each ID should appear once in
     * the layout; with duplicates the first match wins. A missing ID leaves its field null, and a
     * view of another class throws ClassCastException at its assignment.
     */
    private FragmentRoomTimetableBinding(View root) {
        rootView = root;
        horizontalScrollView = root.findViewById(R.id.horizontalScrollView);
        layout = root.findViewById(R.id.layout);
        textViewToday = root.findViewById(R.id.textViewToday);
        textViewTomorrow = root.findViewById(R.id.textViewTomorrow);
        textViewDate = root.findViewById(R.id.textViewDate);
        textViewWeek = root.findViewById(R.id.textViewWeek);
        textViewNextWeek = root.findViewById(R.id.textViewNextWeek);
        textViewAnotherWeek = root.findViewById(R.id.textViewAnotherWeek);
        iconExpandDetails = root.findViewById(R.id.iconExpandDetails);
        textViewRoomWithNumber = root.findViewById(R.id.textViewRoomWithNumber);
        textViewRoomHeader = root.findViewById(R.id.textViewRoomHeader);
        textViewBuildingAddress = root.findViewById(R.id.textViewBuildingAddress);
        textViewBuildingCodes = root.findViewById(R.id.textViewBuildingCodes);
        textViewBuildingName = root.findViewById(R.id.textViewBuildingName);
        iconDay = root.findViewById(R.id.iconDay);
        roomDetails = root.findViewById(R.id.roomDetails);
        textViewBuildingsLabel = root.findViewById(R.id.textViewBuildingsLabel);
        textViewRoomNumber = root.findViewById(R.id.textViewRoomNumber);
        textViewRoomLabel = root.findViewById(R.id.textViewRoomLabel);
        roomLabel = root.findViewById(R.id.roomLabel);
        buildingsLayout = root.findViewById(R.id.buildingsLayout);
        iconRoomHeader = root.findViewById(R.id.iconRoomHeader);
        attributesLabel = root.findViewById(R.id.attributesLabel);
        iconAttributes = root.findViewById(R.id.iconAttributes);
        attributesHeader = root.findViewById(R.id.attributesHeader);
        textViewAttributes = root.findViewById(R.id.textViewAttributes);
        // These are aliases, not lookups: both names hold the same object, so text set through
        // textViewRoomDetails shows in textViewBuildingCodes, and the other way round. Java's
        // definite-assignment rules for final fields require these lines to follow the two lookups
        // they copy.
        textViewRoomDetails = textViewBuildingCodes;
        textViewRoomInfo = textViewBuildingAddress;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentRoomTimetableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies the root's layout parameters without attaching it. The root is added
        // only when attachToParent is true, so parent must be non-null then. The root is kept
        // untyped, so the layout's top-level view class can change without touching this binding.
        View root = inflater.inflate(R.layout.fragment_room_timetable, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentRoomTimetableBinding(root);
    }
}
