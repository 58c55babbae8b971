/*
 * Holds two buttons and two texts: add-meeting and edit buttons, with a title and a subtitle.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.TextView;

public final class TwoButtonsTextBinding {

       public final Button addMeetingButton;
       public final Button editButton;
       public final TextView titleText;
       public final TextView subtitleText;
       /**
        * firstButton becomes addMeetingButton and secondButton becomes editButton; the names
        * differ, so check the caller's argument order.
        */
       public TwoButtonsTextBinding(
               Button firstButton,
               Button secondButton,
               TextView titleText,
               TextView subtitleText
       ) {
           this.addMeetingButton = firstButton;
           this.editButton = secondButton;
           this.titleText = titleText;
           this.subtitleText = subtitleText;
       }
}
