package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ProtocolItemBinding {

       /**
        * Typed ViewGroup so both a RelativeLayout and a ConstraintLayout root fit.
        */
       public final ViewGroup root;
       public final View view;

       /**
        * Keeps only the root and the bottom text; the other views are dropped.
        */
       public ProtocolItemBinding(
               RelativeLayout root,
               ImageView imageView,
               LinearLayout linearLayout,
               TextView textView,
               TextView bottomText
       ) {
               this.root = root;

               this.view = bottomText;

       }

       /**
        * Here view holds the RecyclerView instead of a TextView.
        */
       public ProtocolItemBinding(
               ConstraintLayout root,
               Barrier barrier,
               ImageView imageView,
               TextView textView,
               RecyclerView recyclerView
       ) {

               this.root = root;


               this.view = recyclerView;
       }

}
