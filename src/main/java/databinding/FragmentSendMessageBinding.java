/*
 * Finds the send form's views: the address header, the lecturer and participant checkboxes, the
 * user name, the recipient list with its add button, the subject and recipient inputs, and the
 * progress overlay. inflate only creates the views and hands them to bind, so a view inflated
 * elsewhere gets the same binding. The root must be a FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import pl.edu.velvaro.mobilny.R;

/** The send form (fragment_send_message). */
public final class FragmentSendMessageBinding {

    private final FrameLayout rootView;
    public final TextView addressHeader;
    public final CheckBox checkboxLecturers;
    public final CheckBox checkboxParticipants;
    public final TextView textUserName;
    public final RecyclerView recyclerRecipients;
    public final Button buttonAdd;
    /**
     * These are Material TextInputLayout wrappers. The text lives in the EditText each one wraps,
     * reached through getEditText.
     */
    public final TextInputLayout inputSubject;
    public final TextInputLayout inputRecipients;
    public final FrameLayout progressOverlay;

    private FragmentSendMessageBinding(FrameLayout rootView) {
        this.rootView = rootView;
        addressHeader = rootView.findViewById(R.id.addressHeader);
        checkboxLecturers = rootView.findViewById(R.id.checkboxLecturers);
        checkboxParticipants = rootView.findViewById(R.id.checkboxParticipants);
        textUserName = rootView.findViewById(R.id.textUserName);
        recyclerRecipients = rootView.findViewById(R.id.recyclerRecipients);
        buttonAdd = rootView.findViewById(R.id.buttonAdd);
        inputSubject = rootView.findViewById(R.id.inputSubject);
        inputRecipients = rootView.findViewById(R.id.inputRecipients);
        progressOverlay = rootView.findViewById(R.id.progressOverlay);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentSendMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_send_message, parent, false);
        // With attachToRoot false, inflate returns the layout root that bind needs. A true flag
        // with a null parent fails at addView.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static FragmentSendMessageBinding bind(View view) {
        // Lookups never throw, so a missing id leaves a null field. Only a root that is not a
        // FrameLayout fails, with ClassCastException.
        return new FragmentSendMessageBinding((FrameLayout) view);
    }
}
