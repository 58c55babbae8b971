/*
 * Inflates the icon-and-label row layout view_icon_label and checks that its image, title,
 * subtitle and label are all present before building the binding. The row's root is exposed both
 * through getRoot and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** A folder row: icon, title, subtitle and label inside a clickable container. */
public final class TestFolderBinding {

    private final LinearLayout rootView;
    public final LinearLayout container;
    public final ImageView imageView;
    public final TextView title;
    public final TextView subtitle;
    public final TextView label;

    private TestFolderBinding(LinearLayout rootView, ImageView imageView, TextView title,
                              TextView subtitle, TextView label) {
        this.rootView = rootView;
        this.container = rootView;
        this.imageView = imageView;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TestFolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.view_icon_label, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // id always holds the ID being checked, so when a lookup fails, the message below names
        // that ID. For example, if the image is found but the title is missing, id stays at
        // R.id.title and the later checks are skipped.
        int id = R.id.imageView;
        ImageView imageView = (ImageView) ViewBinder.findChildView(view, id);
        if (imageView != null) {
            id = R.id.title;
            TextView title = (TextView) ViewBinder.findChildView(view, id);
            if (title != null) {
                id = R.id.subtitle;
                TextView subtitle = (TextView) ViewBinder.findChildView(view, id);
                if (subtitle != null) {
                    id = R.id.label;
                    TextView label = (TextView) ViewBinder.findChildView(view, id);
                    if (label != null) {
                        return new TestFolderBinding((LinearLayout) view, imageView, title, subtitle, label);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. If attachToParent was true, the view is
        // already in parent when this throws, since the add comes before the checks.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
