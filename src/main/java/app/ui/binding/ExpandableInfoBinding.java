package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;

import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView;
import pl.edu.velvaro.mobilny.evdatra.views.SeeMoreInfoView;

public final class ExpandableInfoBinding {

    public final NestedScrollView root;

    public final ExpandableHtmlInfoView expandableInfo;
    public final SeeMoreInfoView seeMoreInfo;
    public final View contentView;
    public final ExpandableHtmlInfoView secondExpandableInfo;

    /**
     * The two ExpandableHtmlInfoView parameters share a type, so their order decides which field
     * each lands in.
     */
    public ExpandableInfoBinding(
            NestedScrollView rootView,
            ExpandableHtmlInfoView expandableInfo,
            SeeMoreInfoView seeMoreInfo,
            View contentView,
            ExpandableHtmlInfoView secondExpandableInfo
    ) {
        this.root = rootView;
        this.expandableInfo = expandableInfo;
        this.seeMoreInfo = seeMoreInfo;
        this.contentView = contentView;
        this.secondExpandableInfo = secondExpandableInfo;
    }

    /**
     * Inflates layout/mobywatel, the mCitizen info page: the download box, the "My mCard" row, the
     * divider above it and the open-the-app box.
     */
    public static ExpandableInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.mobywatel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ExpandableInfoBinding((NestedScrollView) view, view.findViewById(R.id.downloadEvdatra),
                view.findViewById(R.id.myMcard), view.findViewById(R.id.divider), view.findViewById(R.id.openEvdatra));
    }

}
