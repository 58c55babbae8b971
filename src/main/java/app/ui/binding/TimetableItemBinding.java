/*
 * Binds one building link row. inflate inflates building_link_item and checks for its faculty
 * image and link title before storing them with the RelativeLayout root.
 */
package app.ui.binding;

import pl.edu.velvaro.mobilny.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import viewutil.ViewBinder;

public final class TimetableItemBinding {

           public final RelativeLayout root;

           public final TextView textView;

           public final ImageView imageViewFaculty;

           /**
            * The imageView parameter is stored as imageViewFaculty.
            */
           public TimetableItemBinding(RelativeLayout root, ImageView imageView,TextView textView) {

               this.root = root;
               this.imageViewFaculty = imageView;
               this.textView = textView;

           }

            public static TimetableItemBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {


                View view = inflater.inflate(R.layout.building_link_item,parent,false);
                // i starts at the image ID so that it covers a failed first lookup, and moves to
                // the title ID only after the image is found.
                int i = R.id.imageViewFaculty;

                ImageView imageView =  (ImageView) ViewBinder.findChildView(view,R.id.imageViewFaculty);
                if(imageView != null) {

                    // The root is cast before the title lookup, so a root that is not a
                    // RelativeLayout throws ClassCastException even when the title is also
                    // missing.
                    RelativeLayout rl = (RelativeLayout)view;

                    i = R.id.text_view_link_title;
                    TextView textView = (TextView) ViewBinder.findChildView(view,i);

                    if(textView != null) {

                        return new TimetableItemBinding(
                            rl,
                            imageView,
                            textView);

                    }
                }

                 String missingId = view.getResources().getResourceName(i);
                 throw new NullPointerException("Missing required view with ID: ".concat(missingId));

            }

}
