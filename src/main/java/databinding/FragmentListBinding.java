/*
 * Inflates a layout whose root is itself the RecyclerView. The binding's root and its recyclerView
 * are therefore one object, and no child lookup is needed.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;

/** The list of UsosListFragment: a single RecyclerView. */
public final class FragmentListBinding {

    private final RecyclerView rootView;
    public final RecyclerView recyclerView;

    private FragmentListBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static FragmentListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the fragment_list root is not a RecyclerView. The same
        // reference then fills both constructor arguments.
        RecyclerView recyclerView = (RecyclerView) view;
        return new FragmentListBinding(recyclerView, recyclerView);
    }
}
