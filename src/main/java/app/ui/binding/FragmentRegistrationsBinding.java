/*
 * Binds an already inflated registrations screen. bind looks up six required children, throws on
 * the first missing one, and passes them to the constructor, which only stores them. The view
 * passed in becomes root and must be a LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.base.components.DropdownView;

import viewutil.ViewBinder;

/** The registrations screen (layout fragment_registrations): faculty choice, closed-rounds switch, web-only notice, list, cart button. */
public final class FragmentRegistrationsBinding {

    public final LinearLayout root;
    public final DropdownView dropdown;
    public final CompoundButton hideClosedRoundsSwitch;
    public final ImageView onlyUsoswebIcon;
    public final TextView onlyUsoswebDescription;
    public final RecyclerView recyclerView;
    public final Button button;

    private FragmentRegistrationsBinding(LinearLayout root, DropdownView dropdown, CompoundButton hideClosedRoundsSwitch,
                                         ImageView onlyUsoswebIcon, TextView onlyUsoswebDescription,
                                         RecyclerView recyclerView, Button button) {
        this.root = root;
        this.dropdown = dropdown;
        this.hideClosedRoundsSwitch = hideClosedRoundsSwitch;
        this.onlyUsoswebIcon = onlyUsoswebIcon;
        this.onlyUsoswebDescription = onlyUsoswebDescription;
        this.recyclerView = recyclerView;
        this.button = button;
    }

    public static FragmentRegistrationsBinding bind(View view) {
        // Indices here match those of views in the casts below, from dropdown at 0 to button at 5,
        // so the two lists must change together.
        int[] ids = {R.id.dropdown, R.id.hide_closed_rounds_switch, R.id.only_usosweb_icon, R.id.only_usosweb_description,
                R.id.recyclerView, R.id.button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBinder.findChildView(view, ids[i]);
            if (views[i] == null) {
                // A missing child never leaves a null field. For example, a layout without
                // hide_closed_rounds_switch stops at index 1 with an exception naming that
                // resource.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // A child of the wrong class, such as a view under hide_closed_rounds_switch that is not a
        // CompoundButton, throws ClassCastException here, after all lookups have succeeded.
        return new FragmentRegistrationsBinding((LinearLayout) view, (DropdownView) views[0], (CompoundButton) views[1],
                (ImageView) views[2], (TextView) views[3], (RecyclerView) views[4], (Button) views[5]);
    }
}
