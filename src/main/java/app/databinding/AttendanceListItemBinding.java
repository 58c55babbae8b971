/*
 * Holds the four text views of one attendance row. They are passed in already found, so binding
 * code sets texts without looking views up.
 */
package app.databinding;

import android.widget.TextView;

/** The texts of an attendance list row (layout attendance_list_item). */
public final class AttendanceListItemBinding {

    public final TextView type;
    public final TextView subtitle;
    public final TextView title;
    public final TextView dateTime;

    public AttendanceListItemBinding(TextView type, TextView subtitle, TextView title, TextView dateTime) {
        this.type = type;
        this.subtitle = subtitle;
        this.title = title;
        this.dateTime = dateTime;
    }
}
