/*
 * Inflates the group form and keeps its name field, selector, selected-users area, add button and
 * recycler, each found once by ID. The layout's root must be a LinearLayout, and getRoot returns
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.base.components.SelectorView;

/** The custom group form (fragment_add_group): name, tabs, the users' add button and the list. */
public final class FragmentAddGroupBinding {

    private final LinearLayout rootView;
    public final TextInputLayout groupNameLayout;
    public final SelectorView selector;
    public final LinearLayout selectedUsers;
    public final Button add;
    public final RecyclerView recycler;

    private FragmentAddGroupBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.groupNameLayout = rootView.findViewById(R.id.groupNameLayout);
        this.selector = rootView.findViewById(R.id.selector);
        this.selectedUsers = rootView.findViewById(R.id.selectedUsers);
        this.add = rootView.findViewById(R.id.add);
        this.recycler = rootView.findViewById(R.id.recycler);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root takes parent's layout parameters but is added only when attachToParent is true. A
     * missing ID leaves that field null. A root of another class throws ClassCastException at the
     * cast.
     */
    public static FragmentAddGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_add_group, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new FragmentAddGroupBinding((LinearLayout) view);
    }
}
