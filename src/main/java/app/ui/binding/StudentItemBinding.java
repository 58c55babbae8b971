/*
 * Holds a list row with an image and two texts, a title and a subtitle.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

public final class StudentItemBinding {

       public final ImageView imageView;
       public final TextView titleText;
       public final TextView subtitleText;
       /**
        * Title and subtitle share a type, so argument order decides which is which.
        */
       public StudentItemBinding(ImageView imageView, TextView titleText, TextView subtitleText) {
           this.imageView = imageView;
           this.titleText = titleText;
           this.subtitleText = subtitleText;
       }
}
