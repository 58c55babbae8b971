package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one image and one text view; nothing is checked for null.
 */
public final class ImageTextBinding {

    public final ImageView imageView;
    public final TextView textView;

    public ImageTextBinding(
            ImageView imageView,
            TextView textView
    ) {
        this.imageView = imageView;
        this.textView = textView;
    }
}
