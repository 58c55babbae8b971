/*
 * Inflates a layout whose root is itself a Button and exposes that view as both button and root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pl.edu.velvaro.mobilny.R;

/** A single button row (layout add_button, the button is the root). */
public final class AddButtonBinding {

    public final Button button;

    private AddButtonBinding(Button button) {
        this.button = button;
    }

    public Button getRoot() {
        return button;
    }

    public static AddButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so the returned view is the button, never the
        // parent; a root that is not a Button throws ClassCastException below.
        View view = inflater.inflate(R.layout.add_button, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new AddButtonBinding((Button) view);
    }
}
