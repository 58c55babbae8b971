/*
 * Holds the views of one course row of a registration, all found beforehand by the caller. Unlike
 * the other bindings here, it does no lookup, keeps no root view and checks nothing, so every
 * field is exactly what was passed in, null included.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

/** One course row of a registration (layout course_registration): texts, status and action icons. */
public final class CourseRegistrationBinding {

    public final ImageView actionPinToProgrammeImage;
    public final ImageView actionRegisterImage;
    public final TextView choiceNumberLabel;
    public final View clickableArea;
    public final View choiceNumberDivider;
    public final Group registrationLimitGroup;
    public final ImageView userStatusImage;
    public final TextView choiceNumberText;
    public final TextView courseIdText;
    public final TextView courseNameText;
    public final TextView registrationCountText;
    public final TextView userStatusText;

    /**
     * Arguments are matched by position only, and many share a type. Swapping courseIdText and
     * courseNameText, both TextView, still compiles and fills the wrong view.
     * registrationLimitGroup is a ConstraintLayout Group, whose visibility applies to all the
     * views it references.
     */
    public CourseRegistrationBinding(ImageView actionPinToProgrammeImage, ImageView actionRegisterImage,
                                     TextView choiceNumberLabel, View clickableArea, View choiceNumberDivider,
                                     Group registrationLimitGroup, ImageView userStatusImage, TextView choiceNumberText,
                                     TextView courseIdText, TextView courseNameText, TextView registrationCountText,
                                     TextView userStatusText) {
        this.actionPinToProgrammeImage = actionPinToProgrammeImage;
        this.actionRegisterImage = actionRegisterImage;
        this.choiceNumberLabel = choiceNumberLabel;
        this.clickableArea = clickableArea;
        this.choiceNumberDivider = choiceNumberDivider;
        this.registrationLimitGroup = registrationLimitGroup;
        this.userStatusImage = userStatusImage;
        this.choiceNumberText = choiceNumberText;
        this.courseIdText = courseIdText;
        this.courseNameText = courseNameText;
        this.registrationCountText = registrationCountText;
        this.userStatusText = userStatusText;
    }
}
