/*
 * Holds the four TextViews of one attendance list row, which whoever builds the row fills in.
 */
package app.ui.binding;

import android.widget.TextView;

public final class AttendanceListItemBinding {

        public final TextView textView;
        public final TextView secondTextView;
        public final TextView thirdTextView;

        public final TextView fourthTextView;
        /**
         * All four parameters are TextViews, so only their order decides which field each view
         * lands in, and a swapped argument still compiles.
         */
        public AttendanceListItemBinding(
                TextView textView,TextView secondTextView,TextView thirdTextView,TextView fourthTextView
        ) {

                this.textView = textView;
                this.secondTextView = secondTextView;
                this.thirdTextView = thirdTextView;
                this.fourthTextView = fourthTextView;
        }

}
