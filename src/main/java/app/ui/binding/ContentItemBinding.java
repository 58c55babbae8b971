package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** The texts of a two-line list row. */
public final class ContentItemBinding {

    public final TextView title;
    public final TextView description;
    public final TextView description2;

    public ContentItemBinding(TextView title, TextView description, TextView description2) {
        this.title = title;
        this.description = description;
        this.description2 = description2;
    }

    public static ContentItemBinding bind(View view) {
        return new ContentItemBinding(
                (TextView) view.findViewById(R.id.title),
                (TextView) view.findViewById(R.id.description),
                (TextView) view.findViewById(R.id.description2));
    }
}
