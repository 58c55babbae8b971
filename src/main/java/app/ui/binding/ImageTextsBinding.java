/*
 * Holds a row with an image and two texts under a ConstraintLayout root.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImageTextsBinding {

       public final ImageView imageView;
       public final TextView firstTextView;
       public final TextView secondTextView;
       public final ConstraintLayout root;

       /**
        * Five views are taken, but statusTextView is not stored; the rest go, in order, to root,
        * imageView and the two text fields.
        */
       public ImageTextsBinding(ConstraintLayout root, ImageView imageView, TextView firstTextView,
                                 TextView secondTextView, TextView statusTextView) {

               this.root = root;
               this.imageView = imageView;
               this.firstTextView = firstTextView;
               this.secondTextView = secondTextView;
       }


}
