/*
 * Binds the mailbox screen's status TabLayout and the ViewPager2 of per-status lists, both found
 * under a LinearLayout root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import pl.edu.velvaro.mobilny.R;

/** The mailbox (mail_module): the status tabs over the pager of their lists. */
public final class MailModuleBinding {

    private final LinearLayout rootView;
    public final TabLayout tabs;
    public final ViewPager2 pager;

    private MailModuleBinding(LinearLayout rootView, TabLayout tabs, ViewPager2 pager) {
        this.rootView = rootView;
        this.tabs = tabs;
        this.pager = pager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MailModuleBinding bind(View view) {
        // Both lookups use findViewById, so a missing tab bar or pager becomes null. Only a root
        // that is not a LinearLayout throws.
        return new MailModuleBinding((LinearLayout) view, view.findViewById(R.id.tabs), view.findViewById(R.id.pager));
    }
}
