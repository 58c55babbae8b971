package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView;
import pl.edu.velvaro.mobilny.evdatra.views.SeeMoreInfoView;

public final class ExpandableInfoBinding {

    public final ExpandableHtmlInfoView expandableInfo;
    public final SeeMoreInfoView seeMoreInfo;
    public final View contentView;
    public final ExpandableHtmlInfoView secondExpandableInfo;

    /**
     * rootView is accepted but not stored. The two ExpandableHtmlInfoView parameters share a type,
     * so their order decides which field each lands in.
     */
    public ExpandableInfoBinding(
            NestedScrollView rootView,
            ExpandableHtmlInfoView expandableInfo,
            SeeMoreInfoView seeMoreInfo,
            View contentView,
            ExpandableHtmlInfoView secondExpandableInfo
    ) {
        this.expandableInfo = expandableInfo;
        this.seeMoreInfo = seeMoreInfo;
        this.contentView = contentView;
        this.secondExpandableInfo = secondExpandableInfo;
    }

}
