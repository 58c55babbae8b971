/*
 * Inflates the attendance marking screen and binds nineteen views, from the list header down to
 * the five mode groups. It fails with an exception naming the view when any is missing. inflate
 * looks up each id in order and stores the results in one array, and the private constructor casts
 * them by position. Each mode (present, intramural, remote, justified, absent) has a button, a
 * label and a group.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.attendance.AttendanceCurrentPersonView;
import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView;
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView;
import pl.edu.velvaro.mobilny.attendance.AttendanceModeGroup;

import viewutil.ViewBinder;

/** The marking screen (layout attendance): list header and card, current person with a button and label a mode,
 *  the other unmarked students and one group a mode. */
public final class AttendanceBinding {

    private final NestedScrollView rootView;
    public final AttendanceListHeaderView listHeader;
    public final AttendanceListAttendanceItemView attendanceList;
    public final AttendanceCurrentPersonView currentPerson;
    public final ImageButton buttonPresent;
    public final TextView labelPresent;
    public final ImageButton buttonIntramural;
    public final TextView labelIntramural;
    public final ImageButton buttonRemote;
    public final TextView labelRemote;
    public final ImageButton buttonJustified;
    public final TextView labelJustified;
    public final ImageButton buttonAbsent;
    public final TextView labelAbsent;
    public final RecyclerView recyclerView;
    public final AttendanceModeGroup groupPresent;
    public final AttendanceModeGroup groupIntramural;
    public final AttendanceModeGroup groupRemote;
    public final AttendanceModeGroup groupJustified;
    public final AttendanceModeGroup groupAbsent;

    /**
     * Takes the found views as one array. Each index must match the position of its id in
     * inflate's ids list, or a cast fails or a field gets the wrong view.
     */
    private AttendanceBinding(NestedScrollView rootView, View[] views) {
        this.rootView = rootView;
        this.listHeader = (AttendanceListHeaderView) views[0];
        this.attendanceList = (AttendanceListAttendanceItemView) views[1];
        this.currentPerson = (AttendanceCurrentPersonView) views[2];
        this.buttonPresent = (ImageButton) views[3];
        this.labelPresent = (TextView) views[4];
        this.buttonIntramural = (ImageButton) views[5];
        this.labelIntramural = (TextView) views[6];
        this.buttonRemote = (ImageButton) views[7];
        this.labelRemote = (TextView) views[8];
        this.buttonJustified = (ImageButton) views[9];
        this.labelJustified = (TextView) views[10];
        this.buttonAbsent = (ImageButton) views[11];
        this.labelAbsent = (TextView) views[12];
        this.recyclerView = (RecyclerView) views[13];
        this.groupPresent = (AttendanceModeGroup) views[14];
        this.groupIntramural = (AttendanceModeGroup) views[15];
        this.groupRemote = (AttendanceModeGroup) views[16];
        this.groupJustified = (AttendanceModeGroup) views[17];
        this.groupAbsent = (AttendanceModeGroup) views[18];
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static AttendanceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned view is the NestedScrollView itself; it is attached
        // by hand right after, only when asked.
        View view = inflater.inflate(R.layout.attendance, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The order defines the array index. 0 to 2 are the header, card and current person; 3 to
        // 12 are a button and label pair per mode; 13 is the list of other students; 14 to 18 are
        // the mode groups. Adding a view means adding its id here and its cast in the constructor
        // at the same index.
        int[] ids = {
                R.id.list_header,
                R.id.attendance_list,
                R.id.current_person,
                R.id.button_present,
                R.id.label_present,
                R.id.button_intramural,
                R.id.label_intramural,
                R.id.button_remote,
                R.id.label_remote,
                R.id.button_justified,
                R.id.label_justified,
                R.id.button_absent,
                R.id.label_absent,
                R.id.recycler_view,
                R.id.group_present,
                R.id.group_intramural,
                R.id.group_remote,
                R.id.group_justified,
                R.id.group_absent
        };
        View[] views = new View[ids.length];
        for (int k = 0; k < ids.length; k++) {
            // The first id that finds no view stops the loop with an exception naming it; for
            // example, a layout without label_remote fails at index 8.
            views[k] = ViewBinder.findChildView(view, ids[k]);
            if (views[k] == null) {
                String missingId = view.getResources().getResourceName(ids[k]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast to NestedScrollView; another root type throws ClassCastException.
        return new AttendanceBinding((NestedScrollView) view, views);
    }
}
