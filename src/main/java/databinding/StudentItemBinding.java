/*
 * Builds one student row and checks that its three required views exist before the holder is
 * returned. A missing view ends in a NullPointerException naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** A student row: list position, name and the dots button (layout student_item). */
public final class StudentItemBinding {

    private final LinearLayout rootView;
    public final ImageView dotsMore;
    public final TextView position;
    public final TextView name;

    private StudentItemBinding(LinearLayout rootView, ImageView dotsMore, TextView position, TextView name) {
        this.rootView = rootView;
        this.dotsMore = dotsMore;
        this.position = position;
        this.name = name;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static StudentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.student_item, parent, false);
        // The row is attached before the checks below, so when a check fails the row has already
        // been added to parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // id follows each lookup, so the message names the first missing view. For example, with
        // dots_more found but no position view, id is R.id.position.
        int id = R.id.dots_more;
        ImageView dotsMore = (ImageView) ViewBinder.findChildView(view, id);
        if (dotsMore != null) {
            id = R.id.position;
            TextView position = (TextView) ViewBinder.findChildView(view, id);
            if (position != null) {
                id = R.id.name;
                TextView name = (TextView) ViewBinder.findChildView(view, id);
                if (name != null) {
                    // The cast requires the layout's root to be a LinearLayout.
                    return new StudentItemBinding((LinearLayout) view, dotsMore, position, name);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
