/*
 * Wraps one programme row's views. inflate builds the row and attaches it when asked, then the
 * constructor looks each view up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** A programme or unit row of the profile (program_item): logo, title and subtitle. */
public final class ProgramItemBinding {

    private final View rootView;
    public final View classRoot;
    public final ImageView imageViewFaculty;
    public final TextView title;
    public final TextView subtitle;

    private ProgramItemBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, and nothing checks these fields.
        this.classRoot = rootView.findViewById(R.id.classRoot);
        this.imageViewFaculty = rootView.findViewById(R.id.imageViewFaculty);
        this.title = rootView.findViewById(R.id.title);
        this.subtitle = rootView.findViewById(R.id.subtitle);
    }

    public View getRoot() {
        return rootView;
    }

    public static ProgramItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets layout params that fit that parent. The row is
        // attached, if at all, by addView below.
        View view = inflater.inflate(R.layout.program_item, parent, false);
        if (attachToParent) parent.addView(view);
        return new ProgramItemBinding(view);
    }
}
