/*
 * Holds the views of a screen with a SelectorView and a RecyclerView inside an outer LinearLayout,
 * as passed in by the caller.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.base.components.SelectorView;

public final class ArticlesBinding {

       public final LinearLayout container;

       public final SelectorView selectorView;

       public final RecyclerView recyclerView;

       /**
        * The RecyclerView comes before the SelectorView in the arguments, the reverse of the field
        * order.
        */
       public ArticlesBinding(LinearLayout container, RecyclerView recyclerView,
                                 SelectorView selectorView) {

               this.container = container;
               this.selectorView = selectorView;
               this.recyclerView = recyclerView;

       }

}
