/*
 * Inflates the send-to-unit form and finds the unit view, the category label and dropdown, the
 * category and content input layouts, the add button, the separator and the sending overlay. The
 * root must be a FrameLayout. Lookups use findViewById, so an absent id yields a null field rather
 * than an exception.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.base.components.DropdownView;
import pl.edu.velvaro.mobilny.umail.views.UnitView;

/** The send-to-unit form (mail_send_message_to_unit). */
public final class MailSendMessageToUnitBinding {

    private final FrameLayout rootView;
    public final Button buttonAdd;
    public final UnitView unitView;
    public final View separator;
    public final TextView textCategory;
    public final DropdownView selectCategory;
    public final TextInputLayout ticketCategoryLayout;
    public final TextInputLayout messageContentLayout;
    public final FrameLayout sendingLayout;

    private MailSendMessageToUnitBinding(FrameLayout rootView) {
        this.rootView = rootView;
        buttonAdd = rootView.findViewById(R.id.buttonAdd);
        unitView = rootView.findViewById(R.id.unitView);
        separator = rootView.findViewById(R.id.separator);
        textCategory = rootView.findViewById(R.id.textCategory);
        selectCategory = rootView.findViewById(R.id.selectCategory);
        ticketCategoryLayout = rootView.findViewById(R.id.ticketCategoryLayout);
        messageContentLayout = rootView.findViewById(R.id.messageContentLayout);
        sendingLayout = rootView.findViewById(R.id.sendingLayout);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MailSendMessageToUnitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root for the cast below; attaching
        // by hand needs a non-null parent.
        View view = inflater.inflate(R.layout.mail_send_message_to_unit, parent, false);
        if (attachToParent) parent.addView(view);
        // Throws ClassCastException if the mail_send_message_to_unit root is not a FrameLayout.
        return new MailSendMessageToUnitBinding((FrameLayout) view);
    }
}
