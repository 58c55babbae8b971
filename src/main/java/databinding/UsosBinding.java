/*
 * Inflates the refresh wrapper and checks that its refresh layout, no internet view and progress
 * bar all exist before the holder is returned. The lookups run in a fixed order. The first one
 * that fails ends in a NullPointerException naming its id, and no holder is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/**
 * The screen wrapper of UsosFragment: the content's refresh layout, the no internet info and the
 * progress bar.
 */
public final class UsosBinding {

    private final FrameLayout rootView;
    public final SwipeRefreshLayout refreshLayout;
    public final SwipeRefreshLayout noInternetInfo;
    public final ProgressBar progressBar;

    private UsosBinding(FrameLayout rootView, SwipeRefreshLayout refreshLayout,
                        SwipeRefreshLayout noInternetInfo, ProgressBar progressBar) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.noInternetInfo = noInternetInfo;
        this.progressBar = progressBar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static UsosBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent only supplies layout params for the root. This method never attaches the view, so
        // the caller adds the returned root itself.
        View view = inflater.inflate(R.layout.dialog_refresh_wrapper, parent, false);

        // id tracks the current lookup. For example, a missing progress bar leaves id at
        // R.id.dialog_progress_bar for the message below.
        int id = R.id.dialog_swipe_refresh_layout;
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildView(view, id);
        if (refreshLayout != null) {
            id = R.id.no_internet_info;
            // The refresh layout and the no internet info are both cast to SwipeRefreshLayout. A
            // view of another class under either id throws ClassCastException at the cast.
            SwipeRefreshLayout noInternetInfo = (SwipeRefreshLayout) ViewBinder.findChildView(view, id);
            if (noInternetInfo != null) {
                id = R.id.dialog_progress_bar;
                ProgressBar progressBar = (ProgressBar) ViewBinder.findChildView(view, id);
                if (progressBar != null) {
                    return new UsosBinding((FrameLayout) view, refreshLayout, noInternetInfo, progressBar);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
