/*
 * Pairs the icon and the text of one email row, found under R.id.imageView and R.id.textView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

public final class ImageTextPairBinding {

      public final ImageView imageView;
      public final TextView textView;

      public ImageTextPairBinding(ImageView imageView, TextView textView) {

              this.imageView = imageView;
              this.textView = textView;
      }

      /** Binds a row of item_email. */
      public static ImageTextPairBinding bind(View root) {
              // These IDs are camelCase, unlike the ones in ImageTextBinding; a missing one leaves
              // its field null without any error.
              return new ImageTextPairBinding(root.findViewById(R.id.imageView), root.findViewById(R.id.textView));
      }
}
