/*
 * Maps the JSON string of a test node's type to TestNodeType. FOLDER, TASK and GRADE each accept a
 * short and a long spelling, while ROOT accepts only "root".
 */
package pl.edu.velvaro.mobilny.entities.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.DeserializationContext
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

class TestNodeTypeDeserializer : StdDeserializer<TestNodeType> {

    constructor() : this(null)

    constructor(vc: Class<TestNodeType>?) : super(vc)

    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeType {
        val node: String? = jp.valueAsString
        val errorMsg = "Invalid type of TestNode: $node"
        // For example "pkt" and "task" both give TASK. An unknown string, or a token with no
        // string value (node is null), throws a plain Exception naming the text.
        return when(node) {
            "root" -> TestNodeType.ROOT
            "fld" -> TestNodeType.FOLDER
            "folder" -> TestNodeType.FOLDER
            "pkt" -> TestNodeType.TASK
            "task" -> TestNodeType.TASK
            "oc" -> TestNodeType.GRADE
            "grade" -> TestNodeType.GRADE
            else -> throw Exception(errorMsg)
        }
    }
}
