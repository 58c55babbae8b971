package app.ui.binding;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds two ImageButtons and a title TextView, stored as given.
 */
public final class ImageButtonsBinding {

        public final ImageButton firstButton;
        public final ImageButton secondButton;
        public final TextView titleText;

        /**
         * Both buttons share a type, so the first argument becomes firstButton and the second
         * becomes secondButton by position alone.
         */
        public ImageButtonsBinding(ImageButton firstButton,ImageButton secondButton,TextView titleText) {
                this.firstButton = firstButton;
                this.secondButton = secondButton;
                this.titleText = titleText;

        }

}
