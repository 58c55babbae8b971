/*
 * Test node kinds; the custom deserializer, not the constant names, decides which wire strings map
 * to each kind.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeTypeDeserializer

/**
 * Kind of a course test node. The wire has two spellings for most kinds; TestNodeTypeDeserializer
 * maps them.
 */
@JsonDeserialize(using = TestNodeTypeDeserializer::class)
enum class TestNodeType {
    ROOT,
    FOLDER,
    TASK,
    GRADE,
}
