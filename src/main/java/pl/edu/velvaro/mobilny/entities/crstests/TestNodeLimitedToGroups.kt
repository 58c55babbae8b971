package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

/**
 * The class groups a test is limited to; groups is set only in LIMITED mode. Built by
 * TestNodeLimitedToGroupsDeserializer from null, false or an array of groups.
 */
data class TestNodeLimitedToGroups(
    val mode: TestLimitedGroupsMode,
    val groups: List<ClassGroup>? = null,
) : Serializable
