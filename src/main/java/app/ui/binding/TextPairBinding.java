/*
 * Holds two TextViews, stored in argument order.
 */
package app.ui.binding;

import android.widget.TextView;

public final class TextPairBinding {

       public final TextView firstText;
       public final TextView secondText;

       /**
        * Both share a type, so a swapped argument compiles unnoticed.
        */
       public TextPairBinding(TextView firstText, TextView secondText) {

               this.firstText = firstText;
               this.secondText = secondText;
       }
}
