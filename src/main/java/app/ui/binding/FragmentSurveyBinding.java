/*
 * Inflates the survey screen, whose root is a NestedScrollView, and keeps the stepper, the course
 * and class details, the lecturers' area and the description parts, each found once by ID. inflate
 * builds the view and the binding together, and the constructor does every lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout;

/**
 * Has no getRoot. root is a public field, and scrollView is the same object under a second name.
 */
public final class FragmentSurveyBinding {

    public final NestedScrollView root;
    public final NestedScrollView scrollView;
    public final SurveyStepperLayout surveyStepper;
    public final TextView textCourseName;
    public final TextView textClassType;
    public final TextView textCourseId;
    public final TextView textGroupNumber;
    public final TextView textTermId;
    public final View layoutCourseName;
    public final View layoutCourseId;
    public final LinearLayout layoutLecturers;
    public final View dividerLecturers;
    public final TextView textLecturersHeader;
    public final TextView textDescription;
    public final View dividerDescription;
    public final ImageView imageExpand;

    private FragmentSurveyBinding(NestedScrollView root) {
        this.root = root;
        // No lookup here, because the scroll view is the layout's root. Changing the scroll
        // position through scrollView therefore scrolls the whole screen.
        this.scrollView = root;
        this.surveyStepper = root.findViewById(R.id.surveyStepper);
        this.textCourseName = root.findViewById(R.id.textCourseName);
        this.textClassType = root.findViewById(R.id.textClassType);
        this.textCourseId = root.findViewById(R.id.textCourseId);
        this.textGroupNumber = root.findViewById(R.id.textGroupNumber);
        this.textTermId = root.findViewById(R.id.textTermId);
        this.layoutCourseName = root.findViewById(R.id.layoutCourseName);
        this.layoutCourseId = root.findViewById(R.id.layoutCourseId);
        this.layoutLecturers = root.findViewById(R.id.layoutLecturers);
        this.dividerLecturers = root.findViewById(R.id.dividerLecturers);
        this.textLecturersHeader = root.findViewById(R.id.textLecturersHeader);
        this.textDescription = root.findViewById(R.id.textDescription);
        this.dividerDescription = root.findViewById(R.id.dividerDescription);
        this.imageExpand = root.findViewById(R.id.imageExpand);
    }

    public static FragmentSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_survey, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires fragment_survey's root to be a NestedScrollView, or it throws
        // ClassCastException. The cast comes after the optional addView, so on that failure the
        // view is already in parent. Any of the fourteen looked-up children missing from the
        // layout leaves its field null.
        return new FragmentSurveyBinding((NestedScrollView) root);
    }
}
