/*
 * Fills the expandable part of a test row with a chart of how points are distributed.
 * refreshContent picks a chart state from the bound node. With no stats yet, it shows LOADING and
 * asks onStatisticsLoadRequested for them. The callback stores the list on the node and calls
 * refreshContent again, which then takes the empty or the drawing branch.
 */
package app.tests.ui

import android.content.Context
import ui.stats.ChartState
import welranor.adapters.TestNodeHeader
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView

class NodeInfoView(context: Context) : StudentPointsItemView(
    context,
    R.layout.ticketed_tests_list_item_info
) {

    /**
     * The chart lives inside the extended container inflated by the base class, so this lookup
     * needs that layout's id.
     */
    private val chartView: AsyncPointChartView = extendedContainer.findViewById(
        R.id.testsListItem_infoView_chart
    )

    override fun refreshContent() {
        val node = currentNode
        val nodeId = node?.nodeId

        // A row with no bound node, or one whose node has no id, cannot request statistics and
        // shows NO_DATA.
        if (node == null || nodeId == null) {
            chartView.setState(ChartState.NO_DATA)
            return
        }

        val stats = node.stats
        val state: ChartState = when {
            stats == null -> {
                // LOADING goes up before the request, so a callback answering at once is not overwritten.
                chartView.setState(ChartState.LOADING)
                // Statistics are loaded on demand; the callback stores them and redraws the chart.
                onStatisticsLoadRequested(
                    nodeId, StatsLoadedCallback(node, this@NodeInfoView)
                )
                return
            }

            // An empty list means the data loaded but there is nothing to draw, so it is not
            // retried.
            stats.isEmpty() -> {
                ChartState.NO_DATA
            }

            else -> {
                // Each stat becomes a (value, count) pair; for example stats with value 3 count 2
                // and value 5 count 1 give (3,2),(5,1), charted between the node's min and max
                // points.
                chartView.pointChart.buildDistribution(
                    items = node.stats
                        ?.map { it.value to it.count }
                        .orEmpty(),
                    maxPoints = node.maxPoints,
                    minPoints = node.minPoints
                )
                ChartState.SHOW
            }
        }

        chartView.setState(state)
    }

    /**
     * Holds the node it was created for, so results go onto that node. The refresh then draws
     * whatever node the view is bound to when the callback runs.
     */
    private class StatsLoadedCallback(
        private val node: TestNodeHeader,
        private val nodeInfoView: NodeInfoView
    ) : (List<TestNodeStats>) -> Unit {
        override fun invoke(stats: List<TestNodeStats>) {
            node.stats = stats
            nodeInfoView.refreshContent()
        }
    }
}
