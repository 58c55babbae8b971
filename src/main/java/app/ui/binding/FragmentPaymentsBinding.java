package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

public final class FragmentPaymentsBinding {

       public final View firstView;
       public final View secondView;

       /**
        * container is accepted but not stored; only the two views are kept.
        */
       public FragmentPaymentsBinding(ViewGroup container, View firstView, View secondView) {
           this.firstView = firstView;

           this.secondView = secondView;
       }

}
