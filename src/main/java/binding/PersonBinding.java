/*
 * Inflates the person row and binds its mail button, name, subtitle, initials and photo views,
 * failing at once if any is absent. inflate looks up each id under the root with
 * ViewBinder.findChildView, then casts the results in the order of the ids array into the private
 * constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** A person row (layout view_person): photo or initials circle, name, subtitle and mail button. */
public final class PersonBinding {

    private final ConstraintLayout rootView;
    public final ImageButton imageButtonUserMail;
    public final TextView nameText;
    public final TextView subtitleText;
    public final TextView initialsText;
    public final ImageView circleImageViewUser;

    private PersonBinding(ConstraintLayout rootView, ImageButton imageButtonUserMail, TextView nameText,
                          TextView subtitleText, TextView initialsText, ImageView circleImageViewUser) {
        this.rootView = rootView;
        this.imageButtonUserMail = imageButtonUserMail;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.initialsText = initialsText;
        this.circleImageViewUser = circleImageViewUser;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PersonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand below, so the returned view is
        // always the row's root, not the parent.
        View view = inflater.inflate(R.layout.view_person, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The order must match the casts at the return: index 0 is the mail button, 1 to 3 the
        // texts, 4 the photo.
        int[] ids = {R.id.imageButtonUserMail, R.id.nameText, R.id.subtitleText, R.id.initialsText,
                R.id.circleImageViewUser};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBinder.findChildView(view, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full "package:id/name" form, so the exception names
                // the missing view.
                String missingId = view.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast to ConstraintLayout; a layout with another root type throws
        // ClassCastException here.
        return new PersonBinding((ConstraintLayout) view, (ImageButton) views[0], (TextView) views[1],
                (TextView) views[2], (TextView) views[3], (ImageView) views[4]);
    }
}
