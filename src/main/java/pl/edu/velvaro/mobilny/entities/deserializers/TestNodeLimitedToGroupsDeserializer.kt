/*
 * Turns a JSON value into a TestNodeLimitedToGroups. JSON null gives TEMPLATE mode and false gives
 * NOT_LIMITED. Any other value is read as an array of ClassGroup and gives LIMITED with those
 * groups. getNullValue and the VALUE_NULL branch build the same TEMPLATE result, so null maps the
 * same way whichever path Jackson uses.
 */
package pl.edu.velvaro.mobilny.entities.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.core.ObjectCodec
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.DeserializationContext
import pl.edu.velvaro.mobilny.entities.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

class TestNodeLimitedToGroupsDeserializer : StdDeserializer<TestNodeLimitedToGroups> {

    constructor() : this(null)

    constructor(vc: Class<TestNodeLimitedToGroups>?) : super(vc)

    // Jackson hands a JSON null to getNullValue, not to deserialize
    override fun getNullValue(ctxt: DeserializationContext) = TestNodeLimitedToGroups(mode = TestLimitedGroupsMode.TEMPLATE)

    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeLimitedToGroups {
        when(jp.currentToken) {
            JsonToken.VALUE_NULL -> return TestNodeLimitedToGroups(mode = TestLimitedGroupsMode.TEMPLATE)
            JsonToken.VALUE_FALSE -> return TestNodeLimitedToGroups(mode = TestLimitedGroupsMode.NOT_LIMITED)
            else -> {
                // Reading the array is handed to the parser's codec. Without one, error() throws
                // IllegalStateException and nothing is built.
                val pojoCodec: ObjectCodec = jp.codec ?: error("No ObjectCodec defined for parser, needed for deserialization")
                // Every token other than null or false lands here, true included, and must parse
                // as a ClassGroup array.
                val node: Array<ClassGroup> = pojoCodec.readValue(jp, Array<ClassGroup>::class.java)
                return TestNodeLimitedToGroups(mode = TestLimitedGroupsMode.LIMITED, groups = node.toList())
            }
        }
    }
}
