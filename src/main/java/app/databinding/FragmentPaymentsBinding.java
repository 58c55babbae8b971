/*
 * Wraps an inflated payments layout, keeping its root LinearLayout plus the TabLayout and
 * ViewPager looked up by id; instances come only from bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pl.edu.velvaro.mobilny.R;

public final class FragmentPaymentsBinding {

       public final LinearLayout root;

       public final TabLayout tabs;

       public final ViewPager pager;

       private FragmentPaymentsBinding(LinearLayout root, TabLayout tabs, ViewPager pager) {
           this.root = root;
           this.tabs = tabs;
           this.pager = pager;
       }

       /**
        * The view itself must be a LinearLayout or the cast throws ClassCastException; an id
        * absent from it leaves that field null.
        */
       public static FragmentPaymentsBinding bind(View view) {
           return new FragmentPaymentsBinding((LinearLayout) view,
                   view.findViewById(R.id.tabs), view.findViewById(R.id.pager));
       }

}
