/*
 * An enum of the four display modes a statistics chart can take.
 */
package ui.stats

/** What a statistics chart shows: the chart, a no-data text, a progress bar, or nothing. */
enum class StatisticsState {
    SHOW,
    NO_DATA,
    LOADING,
    HIDDEN,
}
