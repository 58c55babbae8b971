package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextPairBinding {

      public final ImageView imageView;
      public final TextView textView;

      /**
       * Holds one image and one text view; nothing is checked for null.
       */
      public ImageTextPairBinding(ImageView imageView, TextView textView) {

              this.imageView = imageView;
              this.textView = textView;
      }
}
