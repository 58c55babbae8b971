/*
 * Binds a protocol item as a root, a general view and an optional RecyclerView. The RelativeLayout
 * constructor stores bottomText as view and leaves recyclerView null. The ConstraintLayout
 * constructor stores the same RecyclerView in both view and recyclerView. bind checks the four
 * children of protocol_item in a fixed order and always uses the ConstraintLayout form.
 */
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

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

public final class ProtocolItemBinding {

       public final ViewGroup root;
       public final View view;
       public final RecyclerView recyclerView;

       public ProtocolItemBinding(
               RelativeLayout root,
               ImageView imageView,
               LinearLayout linearLayout,
               TextView textView,
               TextView bottomText
       ) {
               this.root = root;

               this.view = bottomText;
               // Set explicitly because a final field must be assigned in every constructor.
               this.recyclerView = null;

       }

       /**
        * bind only checks that barrier, imageView and textView exist; none of them is stored.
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
               this.recyclerView = recyclerView;
       }

       /** Binds layout protocol_item: a list under an icon and a title. */
       public static ProtocolItemBinding bind(View view) {
               // id moves forward before each lookup, so when one returns null it names that view.
               // For example, with the barrier and image found but text_protocol missing, the
               // message ends in id/text_protocol.
               int id = R.id.barrier_protocol;
               Barrier barrier = (Barrier) ViewBinder.findChildView(view, id);
               if (barrier != null) {
                       id = R.id.image_protocol;
                       ImageView imageView = (ImageView) ViewBinder.findChildView(view, id);
                       if (imageView != null) {
                               id = R.id.text_protocol;
                               TextView textView = (TextView) ViewBinder.findChildView(view, id);
                               if (textView != null) {
                                       id = R.id.recyclerView;
                                       RecyclerView recyclerView = (RecyclerView) ViewBinder.findChildView(view, id);
                                       if (recyclerView != null) {
                                               // The passed view must be a ConstraintLayout, or
                                               // this cast throws ClassCastException.
                                               return new ProtocolItemBinding((ConstraintLayout) view, barrier, imageView, textView, recyclerView);
                                       }
                               }
                       }
               }
               String missingId = view.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }

}
