package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** A student's attendance card (layout view_attendance_detail): the card, its title, arrow and collapsible details. */
public final class CardBinding {

        public final CardView root;

        public final TextView titleText;
        public final ImageView btnExpand;
        public final ConstraintLayout groupDetails;

        /**
         * The counts and labels are looked up by the card itself; only the views the toggle and
         * the title need are kept.
         */
        public CardBinding(
                CardView root,
                TextView absenceCount,
                ImageView btnExpand,
                View clickableHeader,
                ConstraintLayout groupDetails,
                TextView intramuralCount,
                TextView justifiedAbsenceCount,
                TextView titleText,
                TextView remoteCount,
                TextView unspecifiedModeCount,
                TextView absenceLabel,
                TextView intramuralLabel,
                TextView justifiedAbsenceLabel,
                TextView remoteLabel,
                TextView unspecifiedModeLabel
        ) {
                this.root = root;
                this.titleText = titleText;
                this.btnExpand = btnExpand;
                this.groupDetails = groupDetails;
        }


}
