/*
 * Binds the dropdown view. inflate inflates view_dropdown, checks that its image, radio group and
 * title exist, then stores them with the root.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

public final class RadioGroupBinding {

           public final ImageView imageView;
           public final RadioGroup radioGroup;
           public final TextView titleText;
           public final ConstraintLayout root;
           public RadioGroupBinding(ConstraintLayout root, ImageView imageView, RadioGroup radioGroup,
                                     TextView titleText) {

                   this.root = root;
                   this.imageView = imageView;
                   this.radioGroup = radioGroup;
                   this.titleText = titleText;

           }

    /** Inflates view_dropdown (the dropdown's title row and its radio list). */
    public static RadioGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.view_dropdown, parent, false);
        // The view is added before the check, so a missing child throws while the view is already
        // in parent.
        if (attachToParent) {
            parent.addView(view);
        }
        // IDs are checked in array order, and the first missing one is reported. With imageView
        // present and radioGroup absent, the message names id/radioGroup even if titleText is also
        // missing.
        int[] ids = {R.id.imageView, R.id.radioGroup, R.id.titleText};
        for (int id : ids) {
            if (ViewBinder.findChildView(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
        }
        // Each view is found a second time here; the loop above ensures none is null. A root that
        // is not a ConstraintLayout throws ClassCastException.
        return new RadioGroupBinding((ConstraintLayout) view, (ImageView) ViewBinder.findChildView(view, R.id.imageView),
                (RadioGroup) ViewBinder.findChildView(view, R.id.radioGroup),
                (TextView) ViewBinder.findChildView(view, R.id.titleText));
    }

}
