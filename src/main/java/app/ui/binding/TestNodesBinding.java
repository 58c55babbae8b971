/*
 * Binds layout test_nodes, whose root is itself a RecyclerView. inflate stores that one view in
 * both fields, and getRoot returns it.
 */
package app.ui.binding;

import pl.edu.velvaro.mobilny.R;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TestNodesBinding {

      public final RecyclerView recyclerView;
      public final RecyclerView swipeRecyclerView;

      public TestNodesBinding(RecyclerView recyclerView, RecyclerView swipeRecyclerView) {

          this.recyclerView = recyclerView;

          this.swipeRecyclerView = swipeRecyclerView;
      }

      public RecyclerView getRoot() {
          return recyclerView;
      }

      public static TestNodesBinding inflate(
              LayoutInflater inflater, SwipeRefreshLayout parent) {

          // The SwipeRefreshLayout parent only supplies layout params; the returned root is not
          // added to it here.
          View view =inflater.inflate(R.layout.test_nodes,parent,false);
          if (view == null) {
              throw new NullPointerException("rootView");
          }

          RecyclerView rv = (RecyclerView)view;
          // recyclerView and swipeRecyclerView are the same object, so a change made through
          // either field affects the one view.
          return new TestNodesBinding(rv,rv);

      }

}
