package ui.stats

/** The point charts' name for [StatisticsState]. */
typealias ChartState = StatisticsState
