/*
 * Caches the server API version in memory, loading it from AppState on first read and writing
 * through to AppState on set.
 */
@file:JvmName("FeaturesCheckerKt")

package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import logging.Logger
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import state.AppState

/**
 * Renamed accessors avoid a JVM signature clash with getApiVersion and setApiVersion below.
 */
@get:JvmName("apiVersionValue") @set:JvmName("apiVersionValue")
var apiVersion: ApiVersion? = null

fun getApiVersion(): ApiVersion? {
    if (apiVersion != null) {
        return apiVersion
    }

    apiVersion = AppState.load(AppState.SessionKey.API_VERSION) as ApiVersion?
    if (apiVersion == null) {
        Logger.log(Log.WARN, "api", "apiVersion not found")
    }

    return apiVersion

}

fun setApiVersion(value: ApiVersion?) {
    value ?: return
    apiVersion = value
    AppState.save(AppState.SessionKey.API_VERSION, value)
}
