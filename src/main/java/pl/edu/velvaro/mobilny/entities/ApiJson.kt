/*
 * Configures the shared Jackson mapper for API responses. ApiModule registers the ApiField
 * deserializer and two test-node deserializers, and installs ApiNameIntrospector ahead of the
 * default introspector. The introspector maps annotations to JSON names and aliases. It also
 * renames getters of delegated properties so they don't collide with their backing ApiField.
 * ApiFieldDeserializer becomes per-property through createContextual, so each ApiField reads its
 * own element type.
 */
package pl.edu.velvaro.mobilny.entities

import api.ApiName
import api.LegacyName
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyName
import com.fasterxml.jackson.databind.deser.ContextualDeserializer
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedMember
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.kotlinModule
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeLimitedToGroupsDeserializer
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeTypeDeserializer

/** The mapper for API responses: Kotlin classes, ApiName/LegacyName, ApiField, unknown keys ignored. */
object ApiJson {
    /**
     * JvmStatic so Java callers reach the mapper as a static getter.
     */
    @JvmStatic
    val mapper: ObjectMapper = ObjectMapper()
        .registerModule(kotlinModule())
        .registerModule(ApiModule())
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // the entities' public values are delegates to their ApiFields, not collections to fill
        .configure(MapperFeature.USE_GETTERS_AS_SETTERS, false)
}

private class ApiModule : SimpleModule("ApiModule") {
    init {
        // Registered without a type; createContextual supplies one per property.
        addDeserializer(ApiField::class.java, ApiFieldDeserializer(null))
        addDeserializer(TestNodeType::class.java, TestNodeTypeDeserializer())
        addDeserializer(TestNodeLimitedToGroups::class.java, TestNodeLimitedToGroupsDeserializer())
    }

    override fun setupModule(context: SetupContext) {
        super.setupModule(context)
        // Inserted ahead of the default introspector, so ApiName names take precedence.
        context.insertAnnotationIntrospector(ApiNameIntrospector())
    }
}

/** Reads [ApiName] as the JSON name of a property or enum constant, and [LegacyName] as an alias. */
private class ApiNameIntrospector : NopAnnotationIntrospector() {
    /**
     * Returns null without ApiName, leaving the name to the other introspectors.
     */
    override fun findNameForDeserialization(a: Annotated): PropertyName? =
        a.getAnnotation(ApiName::class.java)?.let { PropertyName(it.value) }

    override fun findNameForSerialization(a: Annotated): PropertyName? = findNameForDeserialization(a)

    // A public value delegated to an ApiField (`val id by apiId`) is not a JSON property of its own:
    // its getter gets the delegate's name, so it doesn't clash with the ApiField named "id".
    override fun findImplicitPropertyName(member: AnnotatedMember): String? {
        // Only zero-argument methods can be getters.
        if (member !is AnnotatedMethod || member.parameterCount != 0) return null
        val name = member.name
        val property = when {
            // getId gives "id"; an is-getter keeps its whole name, as Kotlin names such
            // properties, so isActive stays "isActive".
            name.startsWith("get") && name.length > 3 -> name[3].lowercase() + name.substring(4)
            name.startsWith("is") -> name
            else -> return null
        }
        // the delegate is held in a field "<property>$delegate", or read by a method "<getter>$delegate"
        val delegated = member.declaringClass.declaredFields.any { it.name == "$property\$delegate" } ||
            member.declaringClass.declaredMethods.any { it.name == "$name\$delegate" }
        // getId beside a field id$delegate becomes "id$delegate", a name no JSON key matches.
        return if (delegated) "$property\$delegate" else null
    }

    override fun findPropertyAliases(a: Annotated): List<PropertyName>? =
        a.getAnnotation(LegacyName::class.java)?.let { listOf(PropertyName(it.value)) }

    /**
     * The names array already holds the default names; only constants with ApiName are
     * overwritten.
     */
    override fun findEnumValues(enumType: Class<*>, enumValues: Array<out Enum<*>>, names: Array<String?>): Array<String?> {
        enumValues.forEachIndexed { i, constant ->
            enumType.getField(constant.name).getAnnotation(ApiName::class.java)?.let { names[i] = it.value }
        }
        return names
    }
}

/** A present key gives ApiField(value), JSON null gives ApiField(null); a missing key keeps the default EMPTY. */
private class ApiFieldDeserializer(private val valueType: JavaType?) : JsonDeserializer<ApiField<*>>(),
    ContextualDeserializer {
    /**
     * The element type comes from ApiField's first type argument: ApiField<String> reads a String,
     * and an unknown type is read as a plain value.
     */
    override fun createContextual(ctxt: DeserializationContext, property: BeanProperty?): JsonDeserializer<*> =
        ApiFieldDeserializer((ctxt.contextualType ?: property?.type)?.containedTypeOrUnknown(0))

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): ApiField<*> =
        ApiField(ctxt.readValue<Any>(p, valueType ?: ctxt.constructType(Any::class.java)))

    /**
     * JSON null still counts as present.
     */
    override fun getNullValue(ctxt: DeserializationContext): ApiField<*> = ApiField(null)
}
