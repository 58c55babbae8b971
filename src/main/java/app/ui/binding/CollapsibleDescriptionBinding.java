/*
 * Inflates the collapsible description layout and keeps its caption, both text views and the more
 * button, each found by ID in the new view. The view and its binding are always created together
 * through inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** A collapsible course description (view_collapsible_description): caption, short and full text, "more". */
public final class CollapsibleDescriptionBinding {

    public final View root;
    public final TextView caption;
    public final TextView textViewDescription;
    public final TextView textViewDescriptionShort;
    public final View btnMoreDescription;

    private CollapsibleDescriptionBinding(View root) {
        this.root = root;
        caption = root.findViewById(R.id.caption);
        textViewDescription = root.findViewById(R.id.text_view_description);
        textViewDescriptionShort = root.findViewById(R.id.text_view_description_short);
        btnMoreDescription = root.findViewById(R.id.btn_more_description);
    }

    /**
     * Inflating with parent but attachToRoot false gives the root layout parameters from parent
     * without adding it. Adding it by hand afterwards covers both cases, so parent must be
     * non-null when attachToParent is true.
     */
    public static CollapsibleDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_collapsible_description, parent, false);
        if (attachToParent) parent.addView(root);
        return new CollapsibleDescriptionBinding(root);
    }
}
