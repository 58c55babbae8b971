/*
 * Groups the views of a two-line list row so they can be filled without further lookups. bind
 * finds them under the row's view. The public constructor also lets a caller build a binding from
 * views it already holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import pl.edu.velvaro.mobilny.R;

/** The texts of a two-line list row, with its card, optional label and icon. */
public final class ContentItemBinding {

    public final CardView card;
    public final LinearLayout container;
    public final TextView title;
    public final TextView description;
    public final TextView description2;
    public final TextView label;
    public final ImageView icon;

    public ContentItemBinding(CardView card, LinearLayout container, TextView title, TextView description,
                              TextView description2, TextView label, ImageView icon) {
        this.card = card;
        this.container = container;
        this.title = title;
        this.description = description;
        this.description2 = description2;
        this.label = label;
        this.icon = icon;
    }

    /**
     * The casts let a null lookup through, so a row with no label or icon gets null in that field;
     * a view of the wrong class throws ClassCastException. The row view itself is not stored, and
     * card may be that same view, since findViewById also matches the view it is called on.
     */
    public static ContentItemBinding bind(View view) {
        return new ContentItemBinding(
                (CardView) view.findViewById(R.id.card),
                (LinearLayout) view.findViewById(R.id.container),
                (TextView) view.findViewById(R.id.title),
                (TextView) view.findViewById(R.id.description),
                (TextView) view.findViewById(R.id.description2),
                (TextView) view.findViewById(R.id.label),
                (ImageView) view.findViewById(R.id.icon));
    }
}
