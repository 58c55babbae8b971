/*
 * Holds the five views of one attendance list card, which the caller has already found. The class
 * keeps them as public final fields and does no lookup or inflation itself.
 */
package binding;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one attendance list card (layout list_attendance_item). */
public final class AttendanceItemBinding {

    public final TextView modeText;
    public final TextView dateText;
    public final ImageView imageViewArrow;
    public final ImageView imageViewRemove;
    public final TextView timeText;

    public AttendanceItemBinding(TextView modeText, TextView dateText, ImageView imageViewArrow,
                                 ImageView imageViewRemove, TextView timeText) {
        this.modeText = modeText;
        this.dateText = dateText;
        this.imageViewArrow = imageViewArrow;
        this.imageViewRemove = imageViewRemove;
        this.timeText = timeText;
    }
}
