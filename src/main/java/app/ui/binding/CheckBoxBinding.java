/*
 * Wraps the CheckBox of one checkbox row, either passed in or found by bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;

import pl.edu.velvaro.mobilny.R;

public final class CheckBoxBinding {

       public final CheckBox checkBox;

       public CheckBoxBinding(CheckBox checkBox) {
               this.checkBox = checkBox;
       }

       /** Binds a row of item_group_checkbox. */
       public static CheckBoxBinding bind(View root) {
               // If root has no R.id.checkBox, findViewById returns null and the binding holds
               // null, because nothing checks the result.
               return new CheckBoxBinding(root.findViewById(R.id.checkBox));
       }

}
