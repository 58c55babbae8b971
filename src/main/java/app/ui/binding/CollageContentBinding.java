/*
 * Holds a tabbed pager screen: the RelativeLayout root, its ViewPager and its TabLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pl.edu.velvaro.mobilny.R;

public final class CollageContentBinding {

      public final ViewPager pager;
      public final TabLayout tabLayout;
      public final RelativeLayout root;

      public CollageContentBinding(
              RelativeLayout rootLayout,
              ViewPager viewPager,
              TabLayout tabLayout
      ) {
          this.root = rootLayout;
          this.pager = viewPager;
          this.tabLayout = tabLayout;
      }

      public static CollageContentBinding bind(View view) {
          // The passed view must itself be the RelativeLayout root, or the cast throws
          // ClassCastException; pager and tabLayout are found below it, and either stays null if
          // its ID is absent.
          return new CollageContentBinding((RelativeLayout) view,
                  view.findViewById(R.id.pager), view.findViewById(R.id.tabLayout));
      }
}
