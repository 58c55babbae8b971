/*
 * The sealed base of the API exceptions; its message joins the non-null parts with "; ", so a code
 * of 500 alone gives "HTTP code: 500".
 */
package pl.edu.velvaro.mobilny.usosapi

import app.ui.LanguageSettings
import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

/**
 * The API part uses the Polish or English generic user message, chosen by language code when
 * constructed, else error.message.
 */
sealed class ApiException (
        val error: ApiErrorDescription?,
        applicationError: Throwable? = null,
        responseCode: Int? = null,
        inner: Exception
) : Exception(listOf(
            responseCode?.let{ "HTTP code: $it" },
            (error?.userMessages?.genericMessage?.run { if (LanguageSettings.getLanguageCode() == "pl") pl else en } ?: error?.message)?.let { "API error: $it" },
            applicationError?.let{ "app error: $it" })
        .filterNotNull()
        .joinToString("; "),
        inner)
