/*
 * Wraps an existing group view, which is a ConstraintLayout, and finds its title row, title, arrow
 * and subgroup container once by ID. getRoot returns the wrapped view.
 */
package app.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pl.edu.velvaro.mobilny.R;

/** A group with subgroups (item_group): its title row with the arrow, and the subgroups below. */
public final class GroupLayoutBinding {

    private final ConstraintLayout rootView;
    public final LinearLayout expand;
    public final TextView title;
    public final ImageView arrow;
    public final LinearLayout childrenLayout;

    private GroupLayoutBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.expand = rootView.findViewById(R.id.expand);
        this.title = rootView.findViewById(R.id.title);
        this.arrow = rootView.findViewById(R.id.arrow);
        this.childrenLayout = rootView.findViewById(R.id.childrenLayout);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * bind does no inflation and no checks. A view of another class throws ClassCastException, and
     * a missing ID leaves its field null, so callers cannot assume every child exists.
     */
    public static GroupLayoutBinding bind(View view) {
        return new GroupLayoutBinding((ConstraintLayout) view);
    }
}
