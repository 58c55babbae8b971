/*
 * Holds fourteen views of a details screen: two ConstraintLayouts, an icon, a card, two Groups,
 * four buttons and four texts. No lookups happen here; the binding only stores what the caller
 * gives it.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public final class DetailsBinding {

       public final ConstraintLayout root;

       public final ConstraintLayout container;

       public final ImageView icon;

       public final TextView titleText;

       public final TextView subtitleText;

       public final TextView valueText;

       public final CardView card;

       public final TextView footerText;

       /**
        * group and detailsGroup are ConstraintLayout Group helpers, and setting a Group's
        * visibility also sets the visibility of every view it references.
        */
       public final Group group;

       public final Group detailsGroup;

       public final Button primaryButton;

       public final Button secondaryButton;

       public final Button tertiaryButton;

       public final Button actionButton;

       /**
        * The parameters come in a different order from the fields: root, icon, group, three
        * buttons, container, card, detailsGroup, actionButton, then the four texts. Many share a
        * type, so a swapped argument compiles and binds the wrong view.
        */
       public DetailsBinding(
               ConstraintLayout root,
               ImageView icon,
               Group group,
               Button primaryButton,
               Button secondaryButton,
               Button tertiaryButton,
               ConstraintLayout container,
               CardView card,
               Group detailsGroup,
               Button actionButton,
               TextView titleText,
               TextView subtitleText,
               TextView valueText,
               TextView footerText
       ) {
               this.root = root;
               this.icon = icon;
               this.group = group;
               this.primaryButton = primaryButton;
               this.secondaryButton = secondaryButton;
               this.tertiaryButton = tertiaryButton;
               this.container = container;
               this.card = card;
               this.detailsGroup = detailsGroup;
               this.actionButton = actionButton;
               this.titleText = titleText;
               this.subtitleText = subtitleText;
               this.valueText = valueText;
               this.footerText = footerText;
       }


}
