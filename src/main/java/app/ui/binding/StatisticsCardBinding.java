package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import pl.edu.velvaro.mobilny.attendance.StatisticsChartView;

public final class StatisticsCardBinding {

        public final CardView cardView;

        public final ImageView imageView;


        public final ConstraintLayout root;

        /**
         * Twelve views are accepted but only the card, image and root are kept. The four charts
         * and all text views are dropped.
         */
        public StatisticsCardBinding(
                CardView cardView,
                ImageView imageView,
                StatisticsChartView earnedOutsideSystemChartView,
                StatisticsChartView totalEarnedChartView,
                StatisticsChartView received4PlusGradesChartView,
                StatisticsChartView passedCoursesChartView,
                View separatorLine,
                ConstraintLayout root,
                TextView titleText,
                TextView detailText,
                TextView linkText,
                TextView statusText
        ) {
                this.cardView = cardView;

                this.imageView = imageView;

                this.root = root;
        }

}
