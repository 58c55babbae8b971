/*
 * Looks up the building screen's views once by id, under a root the caller has already inflated,
 * and keeps them in final fields for the screen code to fill. Nothing is checked: findViewById
 * returns null for an id that is not under the root, so a field may be null and the problem shows
 * only where that field is first used. bind is the only way to build one, and getRoot returns the
 * same view bind was given.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;

/** The building screen (view_building_item): details, unit links, phones and the room search. */
public final class BuildingBinding {

    private final View rootView;
    public final TextView textViewBuildingName;
    public final TextView textViewBuildingCodes;
    public final TextView textViewBuildingAddress;
    public final View groupFaculty;
    public final LinearLayout facultiesContainer;
    public final View groupPhones;
    public final LinearLayout phonesContainer;
    public final EditText searchEditText;
    public final RecyclerView roomsRecyclerView;

    /**
     * Each lookup searches the whole tree under root, root included, so the order of the lookups
     * does not matter.
     */
    private BuildingBinding(View root) {
        rootView = root;
        textViewBuildingName = root.findViewById(R.id.textViewBuildingName);
        textViewBuildingCodes = root.findViewById(R.id.textViewBuildingCodes);
        textViewBuildingAddress = root.findViewById(R.id.textViewBuildingAddress);
        groupFaculty = root.findViewById(R.id.groupFaculty);
        facultiesContainer = root.findViewById(R.id.facultiesContainer);
        groupPhones = root.findViewById(R.id.groupPhones);
        phonesContainer = root.findViewById(R.id.phonesContainer);
        searchEditText = root.findViewById(R.id.searchEditText);
        roomsRecyclerView = root.findViewById(R.id.roomsRecyclerView);
    }

    public View getRoot() {
        return rootView;
    }

    public static BuildingBinding bind(View view) {
        return new BuildingBinding(view);
    }
}
