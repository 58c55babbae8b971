/*
 * The three states of a test's group limit, as held by TestNodeLimitedToGroups.
 */
package pl.edu.velvaro.mobilny.entities.crstests

/**
 * Whether a test is limited to some class groups: TEMPLATE (not set), NOT_LIMITED or LIMITED.
 */
enum class TestLimitedGroupsMode {
    TEMPLATE,
    NOT_LIMITED,
    LIMITED,
}
