/*
 * Binds one course row of a registration round by looking up nine required views under the row's
 * root and failing fast if any is absent. bind walks a fixed id array and keeps the found views in
 * an array of the same order. It then casts each slot to its field's type when calling the private
 * constructor. The root must be a FrameLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** One course of a registration round (layout course_round_item): texts, choice number and the action icon. */
public final class CourseRoundItemBinding {

    private final FrameLayout rootView;
    public final View clickableArea;
    public final TextView courseName;
    public final TextView courseId;
    public final TextView courseStatus;
    public final TextView registrationCount;
    public final View viewSeparator3;
    public final LinearLayout chooseNumberContainer;
    public final TextView userChoiceNumber;
    public final ImageView actionRegisterImage;

    private CourseRoundItemBinding(FrameLayout rootView, View clickableArea, TextView courseName, TextView courseId,
                                   TextView courseStatus, TextView registrationCount, View viewSeparator3,
                                   LinearLayout chooseNumberContainer, TextView userChoiceNumber,
                                   ImageView actionRegisterImage) {
        this.rootView = rootView;
        this.clickableArea = clickableArea;
        this.courseName = courseName;
        this.courseId = courseId;
        this.courseStatus = courseStatus;
        this.registrationCount = registrationCount;
        this.viewSeparator3 = viewSeparator3;
        this.chooseNumberContainer = chooseNumberContainer;
        this.userChoiceNumber = userChoiceNumber;
        this.actionRegisterImage = actionRegisterImage;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static CourseRoundItemBinding bind(View view) {
        // An id's position fixes which constructor argument its view becomes: views[1] is
        // courseName and views[8] is actionRegisterImage. Adding or moving an id means changing
        // the casts at the same index.
        int[] ids = {R.id.clickable_area, R.id.course_name, R.id.course_id, R.id.course_status, R.id.registration_count,
                R.id.view_separator_3, R.id.choose_number_container, R.id.user_choice_number, R.id.action_register_image};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBinder.findChildView(view, ids[i]);
            // The loop stops at the first id that finds nothing. getResourceName turns that int
            // into the resource's full name, so the exception names the view instead of giving a
            // number.
            if (views[i] == null) {
                String missingId = view.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A view found under the right id but of another class makes its cast throw
        // ClassCastException here, after every lookup has succeeded.
        return new CourseRoundItemBinding((FrameLayout) view, views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], views[5], (LinearLayout) views[6], (TextView) views[7],
                (ImageView) views[8]);
    }
}
