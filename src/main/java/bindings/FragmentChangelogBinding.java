/*
 * Inflates the changelog dialog's layout without a parent and looks up its version line, text and
 * OK button once, keeping them in public fields.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** Binding of layout/fragment_changelog: the changelog dialog's version line, its entries and OK. */
public final class FragmentChangelogBinding {

    public final View root;
    public final TextView changelogVersion;
    public final TextView changelogText;
    public final Button buttonOk;

    private FragmentChangelogBinding(View root) {
        this.root = root;
        this.changelogVersion = root.findViewById(R.id.changelogVersion);
        this.changelogText = root.findViewById(R.id.changelogText);
        this.buttonOk = root.findViewById(R.id.buttonOk);
    }

    public static FragmentChangelogBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's own layout_* attributes are not applied until the view is
        // added to a container.
        return new FragmentChangelogBinding(inflater.inflate(R.layout.fragment_changelog, null, false));
    }
}
