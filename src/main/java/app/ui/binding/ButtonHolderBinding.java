/*
 * Keeps the one Button of a layout whose only bound view is that button.
 */
package app.ui.binding;

import android.widget.Button;

public final class ButtonHolderBinding {

        public final Button button;

        /**
         * Stores the given button as is.
         */
        public ButtonHolderBinding(Button button) {
                this.button = button;
        }

}
