/*
 * Binds one round row. bind looks up six required children, throws naming the first missing one,
 * and passes them in a fixed order to the constructor, which only stores them. The row view itself
 * becomes roundLayout and must be a LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

import viewutil.ViewBinder;

/** One registration round (layout round_item): name, status, dates, mode and the web-only alert. */
public final class RoundItemBinding {

    public final LinearLayout roundLayout;
    public final ImageView statusIcon;
    public final TextView nameText;
    public final TextView statusText;
    public final TextView datesText;
    public final TextView modeText;
    public final ImageView alertIcon;

    private RoundItemBinding(LinearLayout roundLayout, ImageView statusIcon, TextView nameText, TextView statusText,
                             TextView datesText, TextView modeText, ImageView alertIcon) {
        this.roundLayout = roundLayout;
        this.statusIcon = statusIcon;
        this.nameText = nameText;
        this.statusText = statusText;
        this.datesText = datesText;
        this.modeText = modeText;
        this.alertIcon = alertIcon;
    }

    public static RoundItemBinding bind(View view) {
        // Each ID's index is the index of views cast below; for example, mode_text at 4 becomes
        // modeText. If alert_icon were missing, the loop would stop at index 5 with an exception
        // naming it, after the other five were found.
        int[] ids = {R.id.status_icon, R.id.name_text, R.id.status_text, R.id.dates_text, R.id.mode_text, R.id.alert_icon};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBinder.findChildView(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new RoundItemBinding((LinearLayout) view, (ImageView) views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (ImageView) views[5]);
    }
}
