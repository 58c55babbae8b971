/*
 * Holds two ListViews of one screen.
 */
package app.ui.binding;

import android.widget.ListView;

public final class ListViewsBinding {

      public final ListView listView;
      public final ListView secondListView;

      /**
       * Both share a type, so position alone decides which one becomes listView.
       */
      public ListViewsBinding(ListView listView, ListView secondListView) {
              this.listView = listView;

              this.secondListView = secondListView;
      }

}
