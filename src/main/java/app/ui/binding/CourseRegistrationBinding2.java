/*
 * Binds one registration row. bind looks up nine required children under the row, fails at once if
 * any is missing, and passes them to the constructor, which only stores them. The row view itself
 * becomes root and must be a LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** One registration with its rounds (layout registration_item): code, description, rounds and the active bar. */
public final class CourseRegistrationBinding2 {

    public final LinearLayout root;
    public final View barActive;
    public final LinearLayout registrationLayout;
    public final TextView name;
    public final TextView info;
    public final TextView from;
    public final TextView status;
    public final ViewGroup showRounds;
    public final TextView noRounds;
    public final TextView noActiveRounds;

    private CourseRegistrationBinding2(LinearLayout root, View barActive, LinearLayout registrationLayout, TextView name,
                                       TextView info, TextView from, TextView status, ViewGroup showRounds,
                                       TextView noRounds, TextView noActiveRounds) {
        this.root = root;
        this.barActive = barActive;
        this.registrationLayout = registrationLayout;
        this.name = name;
        this.info = info;
        this.from = from;
        this.status = status;
        this.showRounds = showRounds;
        this.noRounds = noRounds;
        this.noActiveRounds = noActiveRounds;
    }

    public static CourseRegistrationBinding2 bind(View view) {
        // Each ID's index here is the index of views used in the casts below, so adding or moving
        // an ID means changing both. For example, R.id.show_rounds sits at index 6 and becomes the
        // ViewGroup showRounds.
        int[] ids = {R.id.bar_active, R.id.registration_layout, R.id.name, R.id.info, R.id.from, R.id.status,
                R.id.show_rounds, R.id.no_rounds, R.id.no_active_rounds};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBinder.findChildView(view, ids[i]);
            if (views[i] == null) {
                // Stops at the first missing ID and names it by its full resource name. For
                // example, a row with no no_rounds fails at index 7 with a message ending in
                // id/no_rounds, and the views found before it are dropped.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new CourseRegistrationBinding2((LinearLayout) view, views[0], (LinearLayout) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (TextView) views[5], (ViewGroup) views[6], (TextView) views[7],
                (TextView) views[8]);
    }
}
