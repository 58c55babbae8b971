package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.edu.velvaro.mobilny.R;

/** Binding of layout/mobywatel: the mCitizen info page. */
public final class MObywatelBinding {

    public final View root;
    public final View myMcard;
    public final View divider;
    /** The box shown when the app is installed (open it), with its "see more" link. */
    public final View openEvdatra;
    /** The box shown when it is not (get it), with its "see more" link. */
    public final View downloadEvdatra;

    private MObywatelBinding(View root) {
        this.root = root;
        this.myMcard = root.findViewById(R.id.myMcard);
        this.divider = root.findViewById(R.id.divider);
        this.openEvdatra = root.findViewById(R.id.openEvdatra);
        this.downloadEvdatra = root.findViewById(R.id.downloadEvdatra);
    }

    public static MObywatelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MObywatelBinding(inflater.inflate(R.layout.mobywatel, parent, attachToParent));
    }
}
