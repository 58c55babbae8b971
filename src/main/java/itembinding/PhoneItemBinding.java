/*
 * Hand-written view binding for phone_item. inflate creates the row and can attach it to parent;
 * the private constructor then looks up the two text views once, so callers fill them directly.
 */
package itembinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** One phone number row (phone_item): the number and what it is for. */
public final class PhoneItemBinding {

    private final View rootView;
    public final TextView textViewPhoneNumber;
    public final TextView textViewPathTitle;

    private PhoneItemBinding(View root) {
        rootView = root;
        textViewPhoneNumber = root.findViewById(R.id.textViewPhoneNumber);
        textViewPathTitle = root.findViewById(R.id.textViewPathTitle);
    }

    public View getRoot() {
        return rootView;
    }

    public static PhoneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so the row root is always returned;
        // parent must be non-null when attaching.
        View root = inflater.inflate(R.layout.phone_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new PhoneItemBinding(root);
    }
}
