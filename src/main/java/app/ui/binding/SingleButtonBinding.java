/*
 * Keeps a reference to one Button of an inflated layout.
 */
package app.ui.binding;

import android.widget.Button;

public final class SingleButtonBinding {

        public final Button button;

        public SingleButtonBinding(Button button) {
                this.button = button;
        }

}
