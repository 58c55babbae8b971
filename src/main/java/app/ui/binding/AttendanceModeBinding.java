/*
 * A view binding for the attendance_mode layout. inflate builds the view tree and looks up each
 * required child by id in a fixed order. It returns a binding holding them all, or throws naming
 * the first id not found. Callers use the public fields for the name label, the five mode radio
 * buttons and the confirm button, and getRoot for the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** The mode picker for one student (layout attendance_mode): the name, one radio button a mode, confirm. */
public final class AttendanceModeBinding {

    /**
     * The layout's root view; inflate casts it to LinearLayout, so the layout's root must be one.
     */
    private final LinearLayout rootView;
    public final TextView textViewUserName;
    public final RadioButton radioButtonPresent;
    public final RadioButton radioButtonIntramural;
    public final RadioButton radioButtonRemote;
    public final RadioButton radioButtonJustifiedAbsence;
    public final RadioButton radioButtonAbsence;
    public final Button confirm;

    /**
     * Private, so a binding only comes from inflate after every child view was found.
     */
    private AttendanceModeBinding(LinearLayout rootView, TextView textViewUserName, RadioButton radioButtonPresent,
                                  RadioButton radioButtonIntramural, RadioButton radioButtonRemote,
                                  RadioButton radioButtonJustifiedAbsence, RadioButton radioButtonAbsence, Button confirm) {
        this.rootView = rootView;
        this.textViewUserName = textViewUserName;
        this.radioButtonPresent = radioButtonPresent;
        this.radioButtonIntramural = radioButtonIntramural;
        this.radioButtonRemote = radioButtonRemote;
        this.radioButtonJustifiedAbsence = radioButtonJustifiedAbsence;
        this.radioButtonAbsence = radioButtonAbsence;
        this.confirm = confirm;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AttendanceModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply the layout params. The view
        // is added to parent afterwards, and only when asked.
        View view = inflater.inflate(R.layout.attendance_mode, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // id is updated before each lookup, so when a lookup fails it still holds the id that was
        // not found.
        int id = R.id.textViewUserName;
        TextView textViewUserName = (TextView) ViewBinder.findChildView(view, id);
        if (textViewUserName != null) {
            id = R.id.radioButtonPresent;
            RadioButton present = (RadioButton) ViewBinder.findChildView(view, id);
            if (present != null) {
                id = R.id.radioButtonIntramural;
                RadioButton intramural = (RadioButton) ViewBinder.findChildView(view, id);
                if (intramural != null) {
                    id = R.id.radioButtonRemote;
                    RadioButton remote = (RadioButton) ViewBinder.findChildView(view, id);
                    if (remote != null) {
                        id = R.id.radioButtonJustifiedAbsence;
                        RadioButton justified = (RadioButton) ViewBinder.findChildView(view, id);
                        if (justified != null) {
                            id = R.id.radioButtonAbsence;
                            RadioButton absence = (RadioButton) ViewBinder.findChildView(view, id);
                            if (absence != null) {
                                id = R.id.confirm;
                                Button confirm = (Button) ViewBinder.findChildView(view, id);
                                if (confirm != null) {
                                    // Reached only when all seven children were found.
                                    return new AttendanceModeBinding((LinearLayout) view, textViewUserName, present,
                                            intramural, remote, justified, absence, confirm);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If radioButtonRemote is absent, id still holds R.id.radioButtonRemote, and
        // getResourceName turns it into the full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
