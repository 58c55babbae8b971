/*
 * Wraps the views of a map marker's bubble so callers reach them without repeated lookups. bind is
 * the only way to build it. It looks up the three required children in turn and builds the holder
 * only when all are present. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** A map marker's bubble (layout marker_layout): its background, the more-info arrow and the folded details. */
public final class MarkerLayoutBinding {

    private final FrameLayout rootView;
    public final View background;
    public final ImageView btnShowMoreInfo;
    public final View group;

    private MarkerLayoutBinding(FrameLayout rootView, View background, ImageView btnShowMoreInfo, View group) {
        this.rootView = rootView;
        this.background = background;
        this.btnShowMoreInfo = btnShowMoreInfo;
        this.group = group;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MarkerLayoutBinding bind(View view) {
        // id always holds the id just looked up, so a failed lookup leaves it on the missing view.
        // For example, with no arrow, id stays R.id.btn_show_more_info for the message below.
        int id = R.id.background;
        View background = ViewBinder.findChildView(view, id);
        if (background != null) {
            id = R.id.btn_show_more_info;
            ImageView btnShowMoreInfo = (ImageView) ViewBinder.findChildView(view, id);
            if (btnShowMoreInfo != null) {
                id = R.id.group;
                View group = ViewBinder.findChildView(view, id);
                if (group != null) {
                    return new MarkerLayoutBinding((FrameLayout) view, background, btnShowMoreInfo, group);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
