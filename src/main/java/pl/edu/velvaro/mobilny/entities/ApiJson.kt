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
import com.fasterxml.jackson.databind.cfg.MapperConfig
import com.fasterxml.jackson.databind.deser.ContextualDeserializer
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedClass
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.kotlinModule
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeLimitedToGroupsDeserializer
import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeTypeDeserializer

/** The mapper for API responses: Kotlin classes, ApiName/LegacyName, ApiField, unknown keys ignored. */
object ApiJson {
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
        addDeserializer(ApiField::class.java, ApiFieldDeserializer(null))
        addDeserializer(TestNodeType::class.java, TestNodeTypeDeserializer())
        addDeserializer(TestNodeLimitedToGroups::class.java, TestNodeLimitedToGroupsDeserializer())
    }

    override fun setupModule(context: SetupContext) {
        super.setupModule(context)
        context.insertAnnotationIntrospector(ApiNameIntrospector())
    }
}

/** Reads [ApiName] as the JSON name of a property or enum constant, and [LegacyName] as an alias. */
private class ApiNameIntrospector : NopAnnotationIntrospector() {
    override fun findNameForDeserialization(a: Annotated): PropertyName? =
        a.getAnnotation(ApiName::class.java)?.let { PropertyName(it.value) }

    override fun findNameForSerialization(a: Annotated): PropertyName? = findNameForDeserialization(a)

    override fun findPropertyAliases(a: Annotated): List<PropertyName>? =
        a.getAnnotation(LegacyName::class.java)?.let { listOf(PropertyName(it.value)) }

    @Deprecated("Deprecated in Java")
    override fun findEnumValues(enumType: Class<*>, enumValues: Array<out Enum<*>>, names: Array<String?>): Array<String?> {
        enumValues.forEachIndexed { i, constant ->
            enumType.getField(constant.name).getAnnotation(ApiName::class.java)?.let { names[i] = it.value }
        }
        return names
    }

    @Suppress("DEPRECATION")
    override fun findEnumValues(
        config: MapperConfig<*>, annotatedClass: AnnotatedClass, enumValues: Array<out Enum<*>>, names: Array<String?>,
    ): Array<String?> = findEnumValues(annotatedClass.rawType, enumValues, names)
}

/** A present key gives ApiField(value), JSON null gives ApiField(null); a missing key keeps the default EMPTY. */
private class ApiFieldDeserializer(private val valueType: JavaType?) : JsonDeserializer<ApiField<*>>(),
    ContextualDeserializer {
    override fun createContextual(ctxt: DeserializationContext, property: BeanProperty?): JsonDeserializer<*> =
        ApiFieldDeserializer((ctxt.contextualType ?: property?.type)?.containedTypeOrUnknown(0))

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): ApiField<*> =
        ApiField(ctxt.readValue<Any>(p, valueType ?: ctxt.constructType(Any::class.java)))

    override fun getNullValue(ctxt: DeserializationContext): ApiField<*> = ApiField(null)
}
