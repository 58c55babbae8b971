/*
 * A plain row view for a test tree node. It inflates the node row layout into itself and exposes
 * the row container, title and two icons. FolderClickListener and NodeClickListener take this view
 * to reach its context and resources.
 */
package app.tests.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class NodeItemView(context: Context) : RelativeLayout(context, null, 0) {

    /**
     * Declared before the properties, so the layout exists when their findViewById calls run in
     * declaration order.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.ticketed_tests_list_item_node, this)
    }

    val container: LinearLayout = findViewById(R.id.linearLayout_node_row)
    val titleView: TextView = findViewById(R.id.textView_nodeName)
    val visibilityIcon: ImageView = findViewById(R.id.imgView_testNodeListLead)
    val typeIcon: ImageView = findViewById(R.id.imgView_testNodeListTrail)
}
