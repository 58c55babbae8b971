package app.ui.binding;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class RadioGroupBinding {

           public final ImageView imageView;
           public final RadioGroup radioGroup;
           public final TextView titleText;
           public final ConstraintLayout root;
           /**
            * Root first, then image, group and title; every argument is stored.
            */
           public RadioGroupBinding(ConstraintLayout root, ImageView imageView, RadioGroup radioGroup,
                                     TextView titleText) {

                   this.root = root;
                   this.imageView = imageView;
                   this.radioGroup = radioGroup;
                   this.titleText = titleText;

           }

}
