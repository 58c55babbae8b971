/*
 * On click, puts the id of the room at the stored position into a bundle and passes it to the
 * adapter's item callback, and a room without an id does nothing.
 */
package app.buildings.rooms

import android.view.View
import androidx.core.os.bundleOf

class RoomItemClickListener(
    private val adapter: RoomListAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.rooms[position].id?.let {
            val bundle = bundleOf(
                "room_id" to it
            )

            adapter.onItemClick(bundle)
        }
    }
}
