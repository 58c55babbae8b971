/*
 * Wraps an already inflated search view, giving the selector and the results list as fields.
 */
package databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.base.components.SelectorView;

/** The search screen (search_layout): the kind selector over the paged results. */
public final class SearchBinding {

    private final View rootView;
    public final SelectorView selector;
    public final RecyclerView recycler;

    private SearchBinding(View rootView) {
        this.rootView = rootView;
        this.selector = rootView.findViewById(R.id.selector);
        this.recycler = rootView.findViewById(R.id.recycler);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * bind inflates nothing and checks no ids, so a view from another layout gives null fields
     * rather than an error.
     */
    public static SearchBinding bind(View view) {
        return new SearchBinding(view);
    }
}
