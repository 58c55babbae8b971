package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import pl.edu.velvaro.mobilny.attendance.StatisticsChartView;

/** The group's statistics card (layout view_attendance_stats): the card, its arrow and collapsible charts. */
public final class StatisticsCardBinding {

        public final CardView root;

        public final ImageView btnExpand;


        public final ConstraintLayout groupDetails;

        /**
         * The charts and their labels are kept by the card itself; only the views the toggle
         * needs are kept here.
         */
        public StatisticsCardBinding(
                CardView root,
                ImageView btnExpand,
                StatisticsChartView absenceChart,
                StatisticsChartView intramuralChart,
                StatisticsChartView justifiedAbsenceChart,
                StatisticsChartView remoteChart,
                View clickableHeader,
                ConstraintLayout groupDetails,
                TextView absenceLabel,
                TextView intramuralLabel,
                TextView justifiedAbsenceLabel,
                TextView remoteLabel
        ) {
                this.root = root;

                this.btnExpand = btnExpand;

                this.groupDetails = groupDetails;
        }

}
