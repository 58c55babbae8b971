/*
 * Wraps an inflated diploma exam report view so the screen can fill its texts and wire the button.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** The diploma exam report screen (sign_diploma_exam_report): name, thesis titles, result and the Sign button. */
public final class SignDiplomaExamReportBinding {

    private final View rootView;
    public final TextView reportName;
    public final TextView thesesTitles;
    public final TextView examResult;
    public final Button signButton;

    private SignDiplomaExamReportBinding(View root) {
        rootView = root;
        reportName = root.findViewById(R.id.report_name);
        thesesTitles = root.findViewById(R.id.theses_titles);
        examResult = root.findViewById(R.id.exam_result);
        signButton = root.findViewById(R.id.sign_button);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The view must come from the report layout. bind only looks the four ids up, and a missing
     * one leaves its field null.
     */
    public static SignDiplomaExamReportBinding bind(View root) {
        return new SignDiplomaExamReportBinding(root);
    }
}
