package app.search.items

import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import q0.K_2

/**
 * Adapter around a single progress bar view holder.
 */
class LoadStateAdapter : K_2<LoadStateAdapter.ProgressViewHolder>() {
    class ProgressViewHolder(val progressBar: ProgressBar) : RecyclerView.ViewHolder(progressBar)
}
