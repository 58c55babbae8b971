/*
 * Wraps an already inflated room row and finds its room number view once, when bound.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import pl.edu.velvaro.mobilny.R;

/** One room of a building's room search (room_item). */
public final class RoomItemBinding {

    private final View rootView;
    public final TextView roomNumber;

    private RoomItemBinding(View root) {
        rootView = root;
        // Unlike the inflate bindings, a missing roomNumber leaves this field null instead of
        // throwing.
        roomNumber = root.findViewById(R.id.roomNumber);
    }

    public View getRoot() {
        return rootView;
    }

    public static RoomItemBinding bind(View view) {
        return new RoomItemBinding(view);
    }
}
