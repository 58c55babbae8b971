package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

/**
 * One bar of a test node's result distribution: how many students got the value.
 */
data class TestNodeStats(
    val value: String = "",
    val count: Int = 0,
) : Serializable
