/*
 * Keeps only the ConstraintLayout root of a layout that also has a button and two texts.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintBinding {

       public final ConstraintLayout root;

       /**
        * The button and both texts are accepted, but only root is stored.
        */
       public ConstraintBinding(ConstraintLayout root, Button button, TextView textView,
                                    TextView extraText) {
               this.root = root;


       }

}
