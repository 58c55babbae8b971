/*
 * Shows a footer row under the paged list as a plain indeterminate progress bar. LoadStateListener
 * sets its loadState, and the Paging library adds the row only while loading or after an error.
 */
package app.search.items

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

class LoadStateAdapter : androidx.paging.LoadStateAdapter<LoadStateAdapter.ProgressViewHolder>() {
    class ProgressViewHolder(val progressBar: ProgressBar) : RecyclerView.ViewHolder(progressBar)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        ProgressViewHolder(ProgressBar(parent.context).apply { isIndeterminate = true })

    /**
     * The bar is indeterminate and looks the same in every state, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: ProgressViewHolder, loadState: LoadState) = Unit
}
