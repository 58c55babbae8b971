package app.ui.binding;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class CollageContentBinding {

      public final ViewPager viewPager;
      public final TabLayout tabLayout;
      public final RelativeLayout rootLayout;

      /**
       * Arguments come in the order root, pager, tabs, which differs from the field declaration
       * order.
       */
      public CollageContentBinding(
              RelativeLayout rootLayout,
              ViewPager viewPager,
              TabLayout tabLayout
      ) {
          this.rootLayout = rootLayout;
          this.viewPager = viewPager;
          this.tabLayout = tabLayout;
      }
}
