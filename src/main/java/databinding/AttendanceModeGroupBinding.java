/*
 * Binds an already inflated mode-group section, checking its five child views in a fixed order and
 * throwing with the name of the first one missing. Unlike the inflate bindings, it takes the view
 * as given and attaches nothing.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** One mode's section of marked students (layout attendance_mode_group): label, count, arrow, collapsible list. */
public final class AttendanceModeGroupBinding {

    private final LinearLayout rootView;
    public final TextView hintText;
    public final TextView countText;
    public final ImageView expand;
    public final FrameLayout itemsPresent;
    public final RecyclerView recycler;

    private AttendanceModeGroupBinding(LinearLayout rootView, TextView hintText, TextView countText, ImageView expand,
                                       FrameLayout itemsPresent, RecyclerView recycler) {
        this.rootView = rootView;
        this.hintText = hintText;
        this.countText = countText;
        this.expand = expand;
        this.itemsPresent = itemsPresent;
        this.recycler = recycler;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AttendanceModeGroupBinding bind(View view) {
        // id is updated before each lookup, so when a lookup fails it still holds that view's id
        // for the error message below.
        int id = R.id.hint_text;
        TextView hintText = (TextView) ViewBinder.findChildView(view, id);
        // The nested checks stop at the first null; a missing expand arrow means items_present and
        // recycler are never looked up.
        if (hintText != null) {
            id = R.id.count_text;
            TextView countText = (TextView) ViewBinder.findChildView(view, id);
            if (countText != null) {
                id = R.id.expand;
                ImageView expand = (ImageView) ViewBinder.findChildView(view, id);
                if (expand != null) {
                    id = R.id.items_present;
                    FrameLayout itemsPresent = (FrameLayout) ViewBinder.findChildView(view, id);
                    if (itemsPresent != null) {
                        id = R.id.recycler;
                        RecyclerView recycler = (RecyclerView) ViewBinder.findChildView(view, id);
                        if (recycler != null) {
                            // Reached only when all five are found; the root must be a
                            // LinearLayout or the cast throws.
                            return new AttendanceModeGroupBinding((LinearLayout) view, hintText, countText, expand,
                                    itemsPresent, recycler);
                        }
                    }
                }
            }
        }
        // Reached only when a view is missing; with no count_text, for example, id is
        // R.id.count_text and the message names it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
