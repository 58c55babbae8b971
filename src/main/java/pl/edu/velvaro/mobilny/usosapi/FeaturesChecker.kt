/*
 * Decides whether a Feature is usable from three checks in a fixed order: its config flag, the
 * cached API version against its minimum, and its own user predicate. whyIsDisabled reports the
 * first check that fails, and runIfEnabled returns null instead of running block.
 */
package pl.edu.velvaro.mobilny.usosapi

import model.UserModel

object FeaturesChecker {
    const val experimentalApiEnabled = false

    /**
     * Reflection picks the nested classes of Feature.Module that are objects implementing Feature;
     * plain classes give a null instance and are dropped.
     */
    val modules = Feature.Module::class.nestedClasses
        .map { it.objectInstance }
        .filterIsInstance<Feature>()

    /**
     * Same lookup one level deeper: objects nested inside the classes nested in
     * Feature.ModuleElement.
     */
    val moduleElements = Feature.ModuleElement::class.nestedClasses
        .flatMap { it.nestedClasses }
        .map { it.objectInstance }
        .filterIsInstance<Feature>()

    fun isEnabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current
    ): Boolean {
        return !feature.isDisabledInConfig &&
                isAvailableByApiVersion(feature) &&
                isAvailableToUser(feature, userModel)
    }

    fun <T> runIfEnabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current,
        block: () -> T
    ): T? {
        if (isEnabled(feature, userModel)) {
            return block()
        }

        return null
    }

    fun whyIsDisabled(
        feature: Feature,
        userModel: UserModel? = UserModel.current
    ): DisabledReason {
        return when {
            feature.isDisabledInConfig -> DisabledReason.CONFIG
            !isAvailableByApiVersion(feature) -> DisabledReason.API_VERSION
            !isAvailableToUser(feature, userModel) -> DisabledReason.USER
            else -> DisabledReason.ENABLED
        }
    }

    fun fieldsIfAvailable(feature: Feature.ApiField): List<String> {
        return if (isAvailableByApiVersion(feature)) {
            feature.fields
        } else {
            listOf()
        }
    }

    fun isAvailableByApiVersion(feature: Feature): Boolean {
        // With no known API version every feature counts as unavailable, so isEnabled is false and
        // fieldsIfAvailable returns an empty list.
        val apiVersion = getApiVersion() ?: return false

        return apiVersion >= feature.minApiVersion
    }

    fun isAvailableToUser(feature: Feature, userModel: UserModel?): Boolean {
        return feature.userRequirements(userModel)
    }

    enum class DisabledReason {
        ENABLED, CONFIG, API_VERSION, USER
    }
}
