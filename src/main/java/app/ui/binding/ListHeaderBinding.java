/*
 * Holds a titled list: the ConstraintLayout root, an icon, a title text and a RecyclerView.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListHeaderBinding {

        public final ConstraintLayout root;

        public final ImageView icon;
        public final TextView titleText;
        public final RecyclerView recyclerView;


        /**
         * titleText comes before icon here, the reverse of the field order, and statusText is
         * taken but not stored.
         */
        public ListHeaderBinding(ConstraintLayout root, TextView titleText, ImageView icon,
                                  RecyclerView recyclerView, TextView statusText) {
                this.root = root;
                this.titleText = titleText;

                this.icon = icon;
                this.recyclerView = recyclerView;
        }

}
