/*
 * Binds the refresh wrapper dialog. inflate inflates dialog_refresh_wrapper, then finds two
 * SwipeRefreshLayouts, a NoInternetView and a ProgressBar in a chain where each lookup runs only
 * after the previous one succeeded. The first missing view ends the chain and is named in a
 * NullPointerException. If all four are found, they are stored with the FrameLayout root.
 */
package app.ui.binding;

import pl.edu.velvaro.mobilny.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.edu.velvaro.mobilny.base.views.NoInternetView;

import viewutil.ViewBinder;

public final class RefreshLayoutBinding {

       public final FrameLayout frameLayout;
       public final SwipeRefreshLayout swipeRefreshLayout;
       /**
        * Holds the view with R.id.no_internet_info, which inflate reads as a SwipeRefreshLayout.
        */
       public final SwipeRefreshLayout secondSwipeRefreshLayout;
       public final NoInternetView noInternetView;
       public final ProgressBar progressBar;

       public RefreshLayoutBinding(FrameLayout frameLayout, SwipeRefreshLayout swipeRefreshLayout,
                                    SwipeRefreshLayout secondSwipeRefreshLayout,NoInternetView noInternetView,
                                    ProgressBar progressBar) {

               this.frameLayout = frameLayout;
               this.swipeRefreshLayout = swipeRefreshLayout;
               this.secondSwipeRefreshLayout = secondSwipeRefreshLayout;
               this.noInternetView = noInternetView;
               this.progressBar = progressBar;

       }

        public static RefreshLayoutBinding inflate(
                LayoutInflater inflater, ViewGroup parent) {

                // attachToRoot is false and nothing adds the view here, so parent only supplies
                // layout params, and the returned frameLayout is not in parent until a caller adds
                // it.
                View view = inflater.inflate(R.layout.dialog_refresh_wrapper, parent, false);

                // i is set before each lookup, and the chain stops at the first null, so i always
                // names the view that is missing. For example, if both refresh layouts are found
                // but the no internet view is not, i is R.id.no_internet_view.
                int i = R.id.dialog_swipe_refresh_layout;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)ViewBinder.findChildView(view, i);
                if(swipeRefreshLayout != null) {

                        i = R.id.no_internet_info;
                        // Because of this cast, no_internet_info must be a SwipeRefreshLayout in
                        // the layout; a view of another type throws ClassCastException instead of
                        // reaching the null check.
                        SwipeRefreshLayout secondSwipeRefreshLayout = (SwipeRefreshLayout)ViewBinder.findChildView(view,i);
                        if(secondSwipeRefreshLayout != null) {

                                i = R.id.no_internet_view;
                                NoInternetView noInternetView = (NoInternetView)ViewBinder.findChildView(view,i);
                                if(noInternetView != null) {

                                        i = R.id.dialog_progress_bar;
                                        ProgressBar progressBar = (ProgressBar)ViewBinder.findChildView(view,i);
                                        if(progressBar != null) {

                                                // The root must be a FrameLayout, or this cast
                                                // throws even when all children were found.
                                                FrameLayout frameLayout = (FrameLayout)view;

                                                return new RefreshLayoutBinding(frameLayout, swipeRefreshLayout,
                                                        secondSwipeRefreshLayout, noInternetView,
                                                        progressBar);

                                        }
                                }
                        }
                }

                // If every child is found except dialog_progress_bar, i still holds that ID and
                // the message ends in id/dialog_progress_bar.
                String missingId = view.getResources().getResourceName(i);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));

        }

}
