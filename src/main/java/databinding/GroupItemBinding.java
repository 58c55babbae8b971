/*
 * Binds one row of the custom group list, the group name with its edit and delete buttons, found
 * by findViewById under a LinearLayout root.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** A row of the custom group list (group_item): the name, edit and delete. */
public final class GroupItemBinding {

    private final LinearLayout rootView;
    public final TextView title;
    public final ImageButton btnEdit;
    public final ImageButton btnDelete;

    private GroupItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.title);
        this.btnEdit = rootView.findViewById(R.id.btnEdit);
        this.btnDelete = rootView.findViewById(R.id.btnDelete);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GroupItemBinding bind(View view) {
        // Throws ClassCastException for a root of another type. Missing ids only leave null
        // fields.
        return new GroupItemBinding((LinearLayout) view);
    }
}
