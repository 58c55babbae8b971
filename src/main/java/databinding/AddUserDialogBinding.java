/*
 * Inflates the add-user dialog from its LinearLayout root. It looks up the search field and its
 * icon, the found-users list, the e-mail field and the add button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import pl.edu.velvaro.mobilny.R;

/** The dialog adding users or an e-mail address to a custom group (add_user_dialog). */
public final class AddUserDialogBinding {

    private final LinearLayout rootView;
    public final TextInputLayout searchLayout;
    public final ImageView iconSearch;
    public final RecyclerView rvFoundUsers;
    public final TextInputLayout emailInputLayout;
    public final Button addButton;

    /**
     * Lookups use findViewById without checks, so a view missing from the layout leaves its field
     * null rather than failing here.
     */
    private AddUserDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.searchLayout = rootView.findViewById(R.id.searchLayout);
        this.iconSearch = rootView.findViewById(R.id.iconSearch);
        this.rvFoundUsers = rootView.findViewById(R.id.rvFoundUsers);
        this.emailInputLayout = rootView.findViewById(R.id.emailInputLayout);
        this.addButton = rootView.findViewById(R.id.addButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AddUserDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached by hand only when asked; a root that is not a
        // LinearLayout fails the cast at the return.
        View view = inflater.inflate(R.layout.add_user_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new AddUserDialogBinding((LinearLayout) view);
    }
}
