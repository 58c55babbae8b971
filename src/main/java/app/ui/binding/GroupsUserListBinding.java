package app.ui.binding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupsUserListBinding {

    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final ImageButton actionButton;

    /**
     * The button comes before the list here, unlike the field order. Callers must match this
     * order.
     */
    public GroupsUserListBinding(LinearLayout container, ImageButton actionButton,
                                  RecyclerView recyclerView) {

        this.container = container;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;

    }

}
