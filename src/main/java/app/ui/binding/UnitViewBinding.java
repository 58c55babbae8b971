/*
 * Inflates a unit row whose root is a CardView and keeps the row's inner layout, picture, name and
 * address, each found once by ID. card and getRoot return the same CardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import pl.edu.velvaro.mobilny.R;

/** A unit row (unit_view): its card with the picture, name and address. */
public final class UnitViewBinding {

    private final CardView rootView;
    public final CardView card;
    public final LinearLayout unitLayout;
    public final ImageView circleImageViewUnit;
    public final TextView textViewUnitName;
    public final TextView textViewUnitAddress;

    private UnitViewBinding(CardView rootView) {
        this.rootView = rootView;
        this.card = rootView;
        this.unitLayout = rootView.findViewById(R.id.unitLayout);
        this.circleImageViewUnit = rootView.findViewById(R.id.circleImageViewUnit);
        this.textViewUnitName = rootView.findViewById(R.id.textViewUnitName);
        this.textViewUnitAddress = rootView.findViewById(R.id.textViewUnitAddress);
    }

    public CardView getRoot() {
        return rootView;
    }

    public static UnitViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters without the root being attached, and the add below
        // runs only when attachToParent is true. The cast makes a root of another class fail with
        // ClassCastException, and a missing child ID leaves its field null.
        View view = inflater.inflate(R.layout.unit_view, parent, false);
        if (attachToParent) parent.addView(view);
        return new UnitViewBinding((CardView) view);
    }
}
