/*
 * Holds a SelectorView and a RecyclerView inside a LinearLayout, the same shape as
 * ArticlesBinding.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.base.components.SelectorView;

public final class SelectorListBinding {

        public final LinearLayout container;
        public final SelectorView selectorView;
        public final RecyclerView recyclerView;

        /**
         * The RecyclerView comes before the SelectorView in the arguments, the reverse of the
         * field order.
         */
        public SelectorListBinding(LinearLayout container, RecyclerView recyclerView,
                            SelectorView selectorView) {

                this.container = container;
                this.recyclerView = recyclerView;
                this.selectorView = selectorView;

        }

}
