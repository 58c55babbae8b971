/*
 * Inflates or binds a registration round's course screen: the term dropdown, the programme line
 * with its change button, and the RecyclerView of courses. inflate only creates the views and
 * delegates to bind, so both routes apply the same rule. All five views must be present, or bind
 * throws a NullPointerException naming the first missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.base.components.DropdownView;

import viewutil.ViewBinder;

/** A registration round's courses (layout courses): term choice, programme line and the course list. */
public final class CoursesBinding {

    private final LinearLayout rootView;
    public final DropdownView termDropdown;
    public final LinearLayout chooseProgrammeContainer;
    public final TextView programmeText;
    public final Button buttonChangeProgramme;
    public final RecyclerView recyclerView;

    private CoursesBinding(LinearLayout rootView, DropdownView termDropdown, LinearLayout chooseProgrammeContainer,
                           TextView programmeText, Button buttonChangeProgramme, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.termDropdown = termDropdown;
        this.chooseProgrammeContainer = chooseProgrammeContainer;
        this.programmeText = programmeText;
        this.buttonChangeProgramme = buttonChangeProgramme;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CoursesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.courses, parent, false);
        // Inflated unattached so that inflate returns the layout root. It is added to parent only
        // on request, and a null parent then fails in addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CoursesBinding bind(View view) {
        // id always holds the id being looked up. When a lookup returns null, control falls past
        // every enclosing if with id still naming that view. Example: if term_dropdown is found
        // but choose_programme_container is not, the message names choose_programme_container.
        int id = R.id.term_dropdown;
        DropdownView termDropdown = (DropdownView) ViewBinder.findChildView(view, id);
        if (termDropdown != null) {
            id = R.id.choose_programme_container;
            LinearLayout chooseProgrammeContainer = (LinearLayout) ViewBinder.findChildView(view, id);
            if (chooseProgrammeContainer != null) {
                id = R.id.programme_text;
                TextView programmeText = (TextView) ViewBinder.findChildView(view, id);
                if (programmeText != null) {
                    id = R.id.button_change_programme;
                    Button buttonChangeProgramme = (Button) ViewBinder.findChildView(view, id);
                    if (buttonChangeProgramme != null) {
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBinder.findChildView(view, id);
                        if (recyclerView != null) {
                            // Reached only when all five lookups succeeded. The LinearLayout cast
                            // throws ClassCastException for any other root type.
                            return new CoursesBinding((LinearLayout) view, termDropdown, chooseProgrammeContainer,
                                    programmeText, buttonChangeProgramme, recyclerView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
