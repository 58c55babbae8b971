package app.ui.binding;

import android.widget.CheckBox;

public final class CheckBoxBinding {

       public final CheckBox checkBox;

       /**
        * Holds a single checkbox reference, set once.
        */
       public CheckBoxBinding(CheckBox checkBox) {
               this.checkBox = checkBox;
       }

}
