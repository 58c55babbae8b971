/*
 * Finds the mCard info page's views under a root supplied by the caller: the message, the revoke
 * info and three info views, all SimpleHtmlInfoView, plus the revoke row.
 */
package databinding;

import android.view.View;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView;

public final class MCardBinding {

    /**
     * Exposed as a public field instead of through getRoot. bind accepts any View type, and a
     * missing id leaves its field null.
     */
    public final View root;
    public final SimpleHtmlInfoView messageInfo;
    public final SimpleHtmlInfoView revokeInfo;
    public final View revokeRow;
    public final SimpleHtmlInfoView infoFirst;
    public final SimpleHtmlInfoView infoSecond;
    public final SimpleHtmlInfoView infoThird;

    private MCardBinding(View root) {
        this.root = root;
        this.messageInfo = root.findViewById(R.id.messageInfo);
        this.revokeInfo = root.findViewById(R.id.revokeInfo);
        this.revokeRow = root.findViewById(R.id.revokeRow);
        this.infoFirst = root.findViewById(R.id.infoFirst);
        this.infoSecond = root.findViewById(R.id.infoSecond);
        this.infoThird = root.findViewById(R.id.infoThird);
    }

    public static MCardBinding bind(View root) {
        return new MCardBinding(root);
    }
}
