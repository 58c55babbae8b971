/*
 * Value holder for one grade entry; grade may be null, and stats is mutable, so equality changes
 * when stats is reassigned.
 */
package tests.adapters

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

data class TestGrade(
        override val nodeId: String?,
        val title: String,
        val grade: String?,
        val isResultVisible: Boolean,
        val grader: String,
        val graderName: String,
        val date: String,
        val comment: String,
        var stats: List<TestNodeStats>?
) : TestNode3
