/*
 * Pairs an ImageView with a TextView, either passed in or found by bind under R.id.image_view and
 * R.id.text_view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    /** The image_view and text_view of an inflated layout. */
    public static ImageTextBinding bind(View root) {
        // The findViewById results are not checked, so a layout that lacks either ID yields a
        // binding with a null field.
        return new ImageTextBinding(
                root.findViewById(pl.edu.velvaro.mobilny.R.id.image_view),
                root.findViewById(pl.edu.velvaro.mobilny.R.id.text_view));
    }
}
