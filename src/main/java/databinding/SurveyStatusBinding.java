/*
 * Inflates the survey status panel and keeps its text views and progress bar as public fields.
 * There is no getRoot, so callers use root directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.R;

public final class SurveyStatusBinding {

    public final NestedScrollView root;
    public final NestedScrollView scrollView;
    public final TextView courseNameView;
    public final TextView classTypeView;
    public final TextView termView;
    public final TextView progressText;
    public final ProgressBar progressBar;

    private SurveyStatusBinding(NestedScrollView root) {
        this.root = root;
        // scrollView and root are one view, since the layout's root is itself the
        // NestedScrollView.
        this.scrollView = root;
        this.courseNameView = root.findViewById(R.id.courseNameView);
        this.classTypeView = root.findViewById(R.id.classTypeView);
        this.termView = root.findViewById(R.id.termView);
        this.progressText = root.findViewById(R.id.progressText);
        this.progressBar = root.findViewById(R.id.progressBar);
    }

    public static SurveyStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout params from parent.
        // addView below attaches it only on request.
        View root = inflater.inflate(R.layout.survey_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the root to be a NestedScrollView.
        return new SurveyStatusBinding((NestedScrollView) root);
    }
}
