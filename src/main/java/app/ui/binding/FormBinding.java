/*
 * Binds the list mode form. inflate inflates attendance_mode_form, adds it to parent, then looks
 * up seven child views one by one. Each lookup runs only if the one before it found its view, so
 * the first missing view stops the chain and is reported in a NullPointerException. When all seven
 * are found, they go to the constructor, which stores them in public fields for callers to read.
 */
package app.ui.binding;

import pl.edu.velvaro.mobilny.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import viewutil.ViewBinder;

/**
 * The list mode form (layout attendance_mode_form): a title, three mode radio buttons, delete and confirm.
 */
public final class FormBinding {

        public final Button confirm;

        /**
         * Holds the view with R.id.delete, which is passed in as cancelButton.
         */
        public final Button delete;

        /**
         * Holds R.id.radio_mode_hybrid; optionTwoButton holds radio_mode_intramural and
         * optionThreeButton holds radio_mode_remote.
         */
        public final RadioButton optionOneButton;

        public final TextView titleText;

        public final RadioButton optionTwoButton;

        public final RadioButton optionThreeButton;

        /**
         * Typed as View even though inflate passes the RadioGroup, so callers must cast it to use
         * RadioGroup methods such as getCheckedRadioButtonId.
         */
        public final View optionGroup;

        /**
         * The three RadioButtons share a type, as do the two Buttons, so argument order alone
         * decides which field each view lands in.
         */
        public FormBinding(
                Button confirmButton,
                Button cancelButton,
                RadioButton optionOneButton,
                RadioButton optionTwoButton,
                RadioButton optionThreeButton,
                RadioGroup optionGroup,
                TextView titleText
        ) {
                this.confirm = confirmButton;
                this.delete = cancelButton;
                this.optionOneButton = optionOneButton;
                this.optionTwoButton = optionTwoButton;
                this.optionThreeButton = optionThreeButton;
                this.optionGroup = optionGroup;
                this.titleText = titleText;
        }

        public static FormBinding inflate(
                LayoutInflater inflater, ViewGroup parent) {

                // attachToRoot is false, so parent only supplies layout params here.
                View view = inflater.inflate(R.layout.attendance_mode_form,parent,false);
                // The view is added by hand before any lookup, so it stays in parent even when a
                // view is missing and the exception below is thrown. parent must not be null,
                // since addView is called on it.
                parent.addView(view);
                // i always holds the ID of the lookup in progress. The first missing view ends the
                // chain and i then names it. For example, if both buttons are found but the first
                // radio button is not, i is R.id.radio_mode_hybrid when the exception is built.
                int i = R.id.confirm;
                // Each cast throws ClassCastException if the view under that ID has another type;
                // only a null result leads to the exception below.
                Button confirmButton = (Button) ViewBinder.findChildView(view,R.id.confirm);
                if(confirmButton != null) {

                        i = R.id.delete;
                        Button cancelButton = (Button) ViewBinder.findChildView(view, R.id.delete);
                        if(cancelButton != null) {

                                i = R.id.radio_mode_hybrid;
                                RadioButton optionOneButton = (RadioButton) ViewBinder.findChildView(view, R.id.radio_mode_hybrid);
                                if(optionOneButton != null) {

                                        i = R.id.radio_mode_intramural;
                                        RadioButton optionTwoButton = (RadioButton) ViewBinder.findChildView(view, R.id.radio_mode_intramural);
                                        if(optionTwoButton != null) {

                                                i = R.id.radio_mode_remote;
                                                RadioButton optionThreeButton = (RadioButton) ViewBinder.findChildView(view, R.id.radio_mode_remote);
                                                if(optionThreeButton != null) {

                                                        i = R.id.radio_group_mode;
                                                        RadioGroup optionGroup = (RadioGroup) ViewBinder.findChildView(view,R.id.radio_group_mode);
                                                        if(optionGroup != null) {

                                                                i = R.id.text_mode_form_title;
                                                                TextView titleText = (TextView) ViewBinder.findChildView(view,R.id.text_mode_form_title);
                                                                if(titleText != null) {

                                                                        // The root must be a ConstraintLayout; otherwise
                                                                        // this cast throws ClassCastException even though
                                                                        // every child was found.
                                                                        ConstraintLayout cl2 = (ConstraintLayout)view;
                                                                        return new FormBinding(
                                                                                confirmButton,
                                                                        cancelButton,
                                                                        optionOneButton,
                                                                        optionTwoButton,
                                                                        optionThreeButton,
                                                                        optionGroup,
                                                                        titleText
                                                                        );
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }

                // getResourceName gives the full name in the form package:id/entry. If the third
                // radio button is missing, for example, the message ends in
                // pl.edu.velvaro.mobilny:id/radio_mode_remote.
                String missingId = view.getResources().getResourceName(i);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));

        }

}
