/*
 * Inflates the administrative document screen and finds its email, date and access code fields,
 * the confirmation text and the two buttons. The root must be a LinearLayout and is exposed as the
 * public field root, with no getRoot. Lookups use findViewById, so a missing id leaves its field
 * null instead of failing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

public final class FragmentReceiveAdministrativeDocumentBinding {

    public final LinearLayout root;
    public final EditText documentEmailEditText;
    public final EditText documentDateEditText;
    public final TextView documentConfirmationTextView;
    public final EditText accessCodeEditText;
    /** The access code field under the name the click code reads it by. */
    public final EditText editText;
    public final Button btnAdministrativeDocumentSignAndReceive;
    public final Button btnAdministrativeDocumentResetAccessCode;

    private FragmentReceiveAdministrativeDocumentBinding(LinearLayout root) {
        this.root = root;
        this.documentEmailEditText = root.findViewById(R.id.documentEmailEditText);
        this.documentDateEditText = root.findViewById(R.id.documentDateEditText);
        this.documentConfirmationTextView = root.findViewById(R.id.documentConfirmationTextView);
        this.accessCodeEditText = root.findViewById(R.id.accessCodeEditText);
        // Runs after accessCodeEditText is set, so both fields refer to the same EditText. Putting
        // this line first would leave editText null.
        this.editText = accessCodeEditText;
        this.btnAdministrativeDocumentSignAndReceive = root.findViewById(R.id.btnAdministrativeDocumentSignAndReceive);
        this.btnAdministrativeDocumentResetAccessCode = root.findViewById(R.id.btnAdministrativeDocumentResetAccessCode);
    }

    public static FragmentReceiveAdministrativeDocumentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so inflate returns the layout root itself; attaching it afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_receive_administrative_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentReceiveAdministrativeDocumentBinding((LinearLayout) root);
    }
}
