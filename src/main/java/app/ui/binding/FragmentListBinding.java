/*
 * Holds two RecyclerViews of one list screen, in the order given.
 */
package app.ui.binding;

import androidx.recyclerview.widget.RecyclerView;

public final class FragmentListBinding {

    public final RecyclerView firstRecyclerView;
    public final RecyclerView secondRecyclerView;

    /**
     * The parameter recyclerView is stored as firstRecyclerView; both parameters share a type, so
     * only their order tells them apart.
     */
    public FragmentListBinding(
            RecyclerView recyclerView,
            RecyclerView secondRecyclerView
    ) {
        this.firstRecyclerView = recyclerView;
        this.secondRecyclerView = secondRecyclerView;
    }
}
