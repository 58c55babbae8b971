/*
 * Static helpers that look up a view by id below a root, returning null or throwing when it is
 * absent.
 */
package viewutil;

import android.view.View;
import android.view.ViewGroup;

/** View lookups for the binding classes. */
public final class ViewBinder {

    private ViewBinder() {
    }

    /** Finds the view with the given id among the root's descendants, or returns null. */
    public static View findChildView(View rootView, int id) {
        // A plain View has no children to search, so it never matches, even when its own id is the
        // one sought.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            // Each child's findViewById checks the child and its subtree, so the root itself is
            // never matched.
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The view with the given id among the root's descendants; a binding's required view. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T requireChildView(View rootView, int id) {
        View view = findChildView(rootView, id);
        if (view == null) {
            // The message names the id's resource, to show which view is missing.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
