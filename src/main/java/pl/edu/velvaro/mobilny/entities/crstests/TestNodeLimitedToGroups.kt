package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeLimitedToGroupsDeserializer
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

/**
 * The class groups a test is limited to; groups is set only in LIMITED mode. Built by
 * TestNodeLimitedToGroupsDeserializer from null, false or an array of groups.
 */
@JsonDeserialize(using = TestNodeLimitedToGroupsDeserializer::class)
data class TestNodeLimitedToGroups(
    val mode: TestLimitedGroupsMode,
    val groups: List<ClassGroup>? = null,
) : Serializable
