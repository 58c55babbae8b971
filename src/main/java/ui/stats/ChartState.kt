package ui.stats

/** The point charts' name for [StatisticsState]. */
typealias ChartState = StatisticsState

/** The points rows' name for [StatisticsState]. */
typealias PointsState = StatisticsState
