/*
 * Holds a tabbed page: a LinearLayout with a TabLayout and a ViewPager2.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class ViewPager2TabsBinding {

       public final LinearLayout container;

       public final TabLayout tabLayout;

       public final ViewPager2 viewPager;

       /**
        * The viewPager2 parameter is stored in viewPager. The TabLayout and the ViewPager2 are
        * only held here; nothing in this class links them.
        */
       public ViewPager2TabsBinding(LinearLayout container, TabLayout tabLayout,
                                    ViewPager2 viewPager2) {

               this.container = container;
               this.tabLayout = tabLayout;
               this.viewPager = viewPager2;

       }

}
