package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardBinding {

        public final CardView cardView;

        public final TextView primaryActionButton;
        public final ImageView imageView;
        public final ConstraintLayout root;

        /**
         * Fifteen views are accepted but only four are kept. Most parameters are TextViews, so
         * argument position alone decides which one becomes primaryActionButton.
         */
        public CardBinding(
                CardView cardView,
                TextView titleText,
                ImageView imageView,
                View separatorLine,
                ConstraintLayout root,
                TextView headingText,
                TextView detailText,
                TextView primaryActionButton,
                TextView secondaryActionButton,
                TextView infoText,
                TextView streamText,
                TextView statusText,
                TextView lastActiveText,
                TextView assignTeacherText,
                TextView footerText
        ) {
                this.cardView = cardView;
                this.primaryActionButton = primaryActionButton;
                this.imageView = imageView;

                this.root = root;
        }


}
