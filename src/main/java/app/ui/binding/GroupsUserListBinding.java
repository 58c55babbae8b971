/*
 * Binds the custom group list. inflate inflates groups_user_list, attaches it to parent only when
 * asked, and finds the add button and the RecyclerView under its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;

public final class GroupsUserListBinding {

    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final ImageButton btnAddUserGroup;

    /**
     * The button comes before the RecyclerView in the arguments, the reverse of the field order.
     */
    public GroupsUserListBinding(LinearLayout container, ImageButton btnAddUserGroup,
                                  RecyclerView recyclerView) {

        this.container = container;
        this.btnAddUserGroup = btnAddUserGroup;
        this.recyclerView = recyclerView;

    }

    public LinearLayout getRoot() {
        return container;
    }

    /** The custom group list (groups_user_list): the groups and the add button. */
    public static GroupsUserListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.groups_user_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Neither lookup is checked, so a missing ID leaves its field null, and a root that is not
        // a LinearLayout throws ClassCastException.
        return new GroupsUserListBinding((LinearLayout) view, view.findViewById(R.id.btnAddUserGroup),
                view.findViewById(R.id.recyclerView));
    }

}
