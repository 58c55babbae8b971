/*
 * Shows one test node row: it inflates test_row, binds its child views, fills an expandable list
 * of label/value lines and drives the chart state from the node's statistics. Assigning node
 * triggers refresh. When the node has no id, refresh shows no data. When stats are still missing,
 * it shows loading, asks the owner through onStatisticsLoadRequested to fetch them, and runs again
 * when the callback fires. Otherwise it hands the value/count pairs and the point range to the
 * chart's buildDistribution. Loaded stats are stored on the node object, so a node is fetched only
 * while its stats stay null.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import tests.adapters.TestFolderInfo
import ui.stats.ChartState

class TestNodeInfoView : RelativeLayout {
	val container: RelativeLayout
	val chartContainer: LinearLayout
	val infoContainer: LinearLayout
	val titleView: TextView
	val subtitleView: TextView
	val captionView: TextView
	val iconView: ImageView
	val chartView: AsyncPointChartView

	/**
	 * Supplied by the owner: given a node id, it must load that node's statistics and pass them to
	 * the callback. refresh invokes it only while the node's stats are null.
	 */
	var onStatisticsLoadRequested: (nodeId: String, callback: (List<TestNodeStats>) -> Unit) -> Unit =
		{ _, _ -> }

	/**
	 * Every assignment, including null or the same node, updates the chart state through refresh.
	 */
	var node: TestFolderInfo? = null
		set(value) {
			field = value
			refresh()
		}

	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context, attrs, 0
	) {
		LayoutInflater.from(context).inflate(R.layout.test_row, this)

		container = findViewById(R.id.test_row)
		chartContainer = findViewById(R.id.stats)
		infoContainer = chartContainer.findViewById(R.id.test_info)
		titleView = container.findViewById(R.id.title)
		subtitleView = container.findViewById(R.id.subtitle)
		captionView = container.findViewById(R.id.test_caption)
		iconView = container.findViewById(R.id.icon)
		chartView = chartContainer.findViewById(R.id.point_chart)

		iconView.contentDescription = context.getString(R.string.dane_test_ikona)
	}

	/**
	 * Pairs with a null value are dropped. If any remain, they are shown as lines and tapping the
	 * row toggles them; otherwise the list and icon are hidden and taps do nothing.
	 */
	fun setInformations(info: List<Pair<String, String?>>) {
		val actualInformation = info.filter { it.second != null }

		val informationList = infoContainer
		informationList.removeAllViews()

		actualInformation.forEach { pair ->
			informationList.addView(
				InfoLineView(context).apply {
					setLabelAndValue(pair.first, pair.second)
				}
			)
		}

		informationList.visibility = if (actualInformation.isNotEmpty()) VISIBLE else GONE

		if (actualInformation.isEmpty()) {
			container.setOnClickListener { }
			iconView.visibility = GONE
		} else {
			container.setOnClickListener {
				if (informationList.visibility == VISIBLE) {
					informationList.visibility = GONE
				} else {
					informationList.visibility = VISIBLE
				}
			}
			iconView.visibility = VISIBLE
		}
	}

	fun refresh() {
		chartView.apply {
			val currentNode = node
			val nodeId = currentNode?.nodeId
			// Without a node or a node id the chart shows the no-data state.
			setState(if (currentNode == null || nodeId == null) {
				ChartState.NO_DATA
			} else {
				// The callback stores the stats on the node object captured here and runs refresh
				// again, which then takes the cached branch for that node.
				if (currentNode.stats == null) {
					setState(ChartState.LOADING)
					onStatisticsLoadRequested(nodeId) {
						currentNode.stats = it
						refresh()
					}
					// apply is inline, so this returns from refresh itself. It skips the outer
					// setState and keeps the loading state until the callback arrives.
					return
				} else {
					// An empty loaded list counts as no data and is not fetched again.
					if (currentNode.stats!!.isEmpty()) {
						ChartState.NO_DATA
					} else {
						// Each stat becomes a (value, count) pair, and the node's minimum and
						// maximum points bound the ranges.
						pointChart.buildDistribution(
							currentNode.stats?.map { it.value to it.count } ?: listOf(),
							currentNode.minPoints,
							currentNode.maxPoints
						)
						ChartState.SHOW
					}
				}
			})
		}
	}
}
