/*
 * Inflates the unit screen and keeps its scroll view, the unit's picture and texts, the phone
 * number container and the building panel's views, each found once by ID. The root is kept
 * untyped, so the layout's top-level class is free to change, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;

/** The unit screen (unit_fragment): the unit's details, its map and the chosen building's panel. */
public final class UnitFragmentBinding {

    private final View rootView;
    public final NestedScrollView scrollView;
    public final ImageView imageViewUnit;
    public final TextView unitName;
    public final TextView unitAddress;
    public final LinearLayout phoneNumbers;
    public final View buildingLayout;
    public final TextView buildingName;
    public final TextView buildingIds;
    public final TextView buildingAddress;

    private UnitFragmentBinding(View root) {
        rootView = root;
        // scrollView is found by ID below root rather than being root itself. Any absent ID leaves
        // its field null, and a view of another class throws ClassCastException.
        scrollView = root.findViewById(R.id.scrollView);
        imageViewUnit = root.findViewById(R.id.imageViewUnit);
        unitName = root.findViewById(R.id.unitName);
        unitAddress = root.findViewById(R.id.unitAddress);
        phoneNumbers = root.findViewById(R.id.phoneNumbers);
        buildingLayout = root.findViewById(R.id.buildingLayout);
        buildingName = root.findViewById(R.id.buildingName);
        buildingIds = root.findViewById(R.id.buildingIds);
        buildingAddress = root.findViewById(R.id.buildingAddress);
    }

    public View getRoot() {
        return rootView;
    }

    public static UnitFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root gets parent's layout parameters and is added only when attachToParent is true,
        // so parent must then be non-null.
        View root = inflater.inflate(R.layout.unit_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new UnitFragmentBinding(root);
    }
}
