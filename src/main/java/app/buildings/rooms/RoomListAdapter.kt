/*
 * Shows a list of rooms, one row per room with its number, and passes a row click as a bundle to
 * the caller's onItemClick callback. Each bound row gets a new listener holding the adapter and
 * the row position, which looks up the room again when clicked.
 */
package app.buildings.rooms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.RoomItemBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.geo.Room

class RoomListAdapter(
    val context: Context,
    val rooms: List<Room>,
    val onItemClick: (bundle: Bundle) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = rooms.size

    /**
     * All rows share one view type, so every row uses the same holder class.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        holder.binding.roomNumber.text = rooms[position].number
        holder.binding.root.setOnClickListener(RoomItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        val layoutInflater = LayoutInflater.from(context)
        val roomItemView = layoutInflater.inflate(
            R.layout.room_item,
            null,
            false
        )

        val binding = RoomItemBinding.bind(roomItemView)
        // Layout params are set by hand because the view is inflated without a parent, so rows
        // fill the width and wrap their height.
        roomItemView.layoutParams = params

        return ViewHolder(binding)
    }

    class ViewHolder(val binding: RoomItemBinding) : RecyclerView.ViewHolder(binding.root)
}
