/*
 * Shows a fixed array of test-tree entries in a RecyclerView, drawing TestNodeItem entries as
 * clickable node rows and TestNodeHeader entries as an info row. getItemViewType maps each entry's
 * class to a view type, onCreateViewHolder builds the view for that type, and onBindViewHolder
 * fills it from the same position, so all three must agree on 0 for rows and 1 for info. Header
 * visibility toggles and statistics requests are passed to the two constructor callbacks. Folder
 * and node taps go to click-listener objects that receive the item, its view and rootNodeId.
 */
package welranor.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.tests.ui.FolderClickListener
import app.tests.ui.NodeClickListener
import app.tests.ui.NodeInfoView
import app.tests.ui.NodeItemView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

class TestNodeAdapter(
    val values: Array<TestNodeListItem>,
    private val nodeType: TestNodeType?,
    private val rootNodeId: String?,
    private val onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    private val onVisibilityChangedListener: (String, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class NodeViewHolder(val item: NodeItemView) : RecyclerView.ViewHolder(item)

    class InfoViewHolder(val item: NodeInfoView) : RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int = values.size

    // 0: node row, 1: node info row
    override fun getItemViewType(position: Int): Int {
        // Any entry that is neither a TestNodeItem nor a TestNodeHeader, such as TestStudentGrade
        // or TestStudentPoints, throws here, so the array may hold only those two kinds.
        return when (values[position]) {
            is TestNodeItem -> 0
            is TestNodeHeader -> 1
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NodeViewHolder -> {
                // The cast relies on view type 0 having been chosen for this same position by
                // getItemViewType.
                val item = values[position] as TestNodeItem
                val u = holder.item

                with(u) {
                    with(titleView) {
                        text = item.title
                    }

                    with(visibilityIcon) {
                        if (item.isVisible) {
                            setImageResource(R.drawable.eye_outline)
                            contentDescription = u.context.getString(R.string.nodeview_hint_visible)
                        } else {
                            setImageResource(R.drawable.eye_off_outline)

                            contentDescription = u.context.getString(R.string.nodeview_hint_invisible)
                        }
                    }

                    // Read through the labelled this so that the adapter's value is the one used
                    // inside the nested with scopes.
                    val rootNodeId = this@TestNodeAdapter.rootNodeId
                    with(typeIcon) {
                        // ROOT and FOLDER both get the chevron and a FolderClickListener, and any
                        // other type gets the close icon and a NodeClickListener. The container's
                        // listener is set again on every bind, so a recycled row never keeps the
                        // previous item's listener.
                        if (item.type == TestNodeType.ROOT || item.type == TestNodeType.FOLDER) {
                            setImageResource(R.drawable.chevron_right)

                            contentDescription = u.context.getString(R.string.folder_view)
                            u.container.setOnClickListener(FolderClickListener(item, u, rootNodeId))
                        } else {
                            setImageResource(R.drawable.close)

                            contentDescription = u.context.getString(R.string.crstest_view)
                            u.container.setOnClickListener(NodeClickListener(item, u, rootNodeId))
                        }
                    }
                }
            }

            is InfoViewHolder -> {
                val header = values[position] as TestNodeHeader

                with(holder.item) {
                    bindNode(header, nodeType)

                    // The new value is the opposite of header.visible read at tap time, so a
                    // header with visible true asks for false. A null nodeId throws at that
                    // moment.
                    setVisibilityListener(fun() {
                        onVisibilityChangedListener(header.nodeId!!, !header.visible)
                    })

                    // The view gets the adapter's loader itself and can call it with a node id and
                    // a callback that takes the loaded statistics.
                    onStatisticsLoadRequested = this@TestNodeAdapter.onStatisticsLoadRequested
                }
            }

            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        // One params object goes to whichever view this call creates: full parent width, with
        // height taken from the content.
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return when (viewType) {
            0 -> {
                val view = NodeItemView(context).apply {
                    layoutParams = params
                }

                NodeViewHolder(view)
            }

            1 -> {
                val view = NodeInfoView(context).apply {
                    layoutParams = params
                }

                InfoViewHolder(view)
            }

            else -> {
                // Only types 0 and 1 are ever returned by getItemViewType, so any other value
                // throws.
                throw Exception("Invalid create item type")
            }
        }
    }
}
