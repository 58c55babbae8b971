/*
 * Holds the university map screen's views: the map container, the faculties list, and the bottom
 * sheet. The sheet holds a title, address, phone and link containers, and three buttons. inflate
 * builds fragment_university_map and may attach it to parent. The constructor then finds every
 * view by id under the CoordinatorLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import pl.edu.velvaro.mobilny.R;

/** The university map screen (fragment_university_map): the map and the building sheet. */
public final class UniversityMapBinding {

    private final CoordinatorLayout rootView;
    public final FrameLayout mapContainer;
    public final View facultiesListScrollView;
    public final LinearLayout bottomSheet;
    public final TextView title;
    public final TextView subtitle;
    public final TextView textViewBuildingAddress;
    public final View groupPhones;
    public final LinearLayout phonesContainer;
    public final View groupFaculty;
    public final LinearLayout linksContainer;
    public final View groupButtons;
    public final Button buttonNavigate;
    public final Button buttonMore;
    public final Button buttonMap;

    private UniversityMapBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null for any id the layout lacks, and no field here is checked.
        mapContainer = rootView.findViewById(R.id.mapContainer);
        facultiesListScrollView = rootView.findViewById(R.id.facultiesListScrollView);
        bottomSheet = rootView.findViewById(R.id.bottomSheet);
        title = rootView.findViewById(R.id.title);
        subtitle = rootView.findViewById(R.id.subtitle);
        textViewBuildingAddress = rootView.findViewById(R.id.textViewBuildingAddress);
        // The group fields are typed as plain View, so any view class under those ids fits. The
        // container fields must be LinearLayouts, or assignment throws ClassCastException.
        groupPhones = rootView.findViewById(R.id.groupPhones);
        phonesContainer = rootView.findViewById(R.id.phonesContainer);
        groupFaculty = rootView.findViewById(R.id.groupFaculty);
        linksContainer = rootView.findViewById(R.id.linksContainer);
        groupButtons = rootView.findViewById(R.id.groupButtons);
        buttonNavigate = rootView.findViewById(R.id.buttonNavigate);
        buttonMore = rootView.findViewById(R.id.buttonMore);
        buttonMap = rootView.findViewById(R.id.buttonMap);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static UniversityMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only shapes the root's layout params. Attaching is left to addView below, which
        // needs parent to be non-null.
        View view = inflater.inflate(R.layout.fragment_university_map, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The root must be a CoordinatorLayout for this cast.
        return new UniversityMapBinding((CoordinatorLayout) view);
    }
}
