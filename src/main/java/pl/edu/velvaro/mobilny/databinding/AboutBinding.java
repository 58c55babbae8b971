/*
 * Holds the About dialog's views. The only way in is inflate, which first checks that every
 * required child exists, then casts and stores each one.
 */
package pl.edu.velvaro.mobilny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** The About dialog (layout dialog_about): version, logo, thanks and source rows. */
public final class AboutBinding {

    private final LinearLayout rootView;
    public final TextView aboutAppVersionId;
    public final ImageView imageView;
    public final TextView aboutThanks;
    public final TextView aboutSource;

    /**
     * Private, so every binding goes through inflate and its checks.
     */
    private AboutBinding(LinearLayout rootView, TextView aboutAppVersionId, ImageView imageView,
                         TextView aboutThanks, TextView aboutSource) {
        this.rootView = rootView;
        this.aboutAppVersionId = aboutAppVersionId;
        this.imageView = imageView;
        this.aboutThanks = aboutThanks;
        this.aboutSource = aboutSource;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches the root itself.
        View view = inflater.inflate(R.layout.dialog_about, null, false);
        // Every required id is checked before any cast. A missing one throws NullPointerException
        // naming its resource, instead of leaving a null field.
        int[] ids = {R.id.aboutAppVersionId, R.id.imageView, R.id.aboutThanks, R.id.aboutSource};
        for (int id : ids) {
            if (ViewBinder.findChildView(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
        }
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new AboutBinding((LinearLayout) view,
                (TextView) ViewBinder.findChildView(view, R.id.aboutAppVersionId),
                (ImageView) ViewBinder.findChildView(view, R.id.imageView),
                (TextView) ViewBinder.findChildView(view, R.id.aboutThanks),
                (TextView) ViewBinder.findChildView(view, R.id.aboutSource));
    }
}
