/*
 * Holds an expandable details card: the CardView, its inner LinearLayout, a title text and an
 * image.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class CardDetailsBinding {

         public final CardView cardView;

         public final LinearLayout container;
         public final TextView titleText;
         public final ImageView imageView;

         /**
          * Of the five arguments, only contentsView is not stored; the other four go to the fields
          * of the same type.
          */
         public CardDetailsBinding(
                 CardView cardView,
                 LinearLayout container,
                 View contentsView,
                 ImageView imageView,
                 TextView titleText
         ) {
                 this.cardView = cardView;
                 this.container = container;
                 this.imageView = imageView;
                 this.titleText = titleText;
         }

}
