/*
 * Wraps one mail history row. inflate builds it from umail_history_item and optionally attaches it
 * to parent. The constructor then looks up the three texts and the two action icons.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** A row of the mail history (umail_history_item): subject, date, status, resend and delete. */
public final class UmailHistoryItemBinding {

    private final LinearLayout rootView;
    public final TextView txtUmailHistoryItemSubject;
    public final TextView txtUmailHistoryItemDate;
    public final TextView txtUmailHistoryItemStatus;
    public final ImageView imgUmailHistoryItemResend;
    public final ImageView imgUmailHistoryItemDelete;

    private UmailHistoryItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup returns null if the layout lacks the id, and the field keeps that null.
        this.txtUmailHistoryItemSubject = rootView.findViewById(R.id.txt_umail_history_item_subject);
        this.txtUmailHistoryItemDate = rootView.findViewById(R.id.txt_umail_history_item_date);
        this.txtUmailHistoryItemStatus = rootView.findViewById(R.id.txt_umail_history_item_status);
        this.imgUmailHistoryItemResend = rootView.findViewById(R.id.img_umail_history_item_resend);
        this.imgUmailHistoryItemDelete = rootView.findViewById(R.id.img_umail_history_item_delete);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UmailHistoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent here only fits the root's layout params to it. addView below attaches the
        // row when asked, so attachToParent true needs a non-null parent.
        View view = inflater.inflate(R.layout.umail_history_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast requires a LinearLayout root.
        return new UmailHistoryItemBinding((LinearLayout) view);
    }
}
