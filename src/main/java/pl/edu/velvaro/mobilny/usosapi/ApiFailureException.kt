/*
 * Passes the description, app error, response code and cause straight to ApiException, which
 * builds the message text.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

class ApiFailureException(
        error: ApiErrorDescription?,
        applicationError: Throwable? = null,
        responseCode: Int? = null,
        inner: Exception) : ApiException(error, applicationError, responseCode, inner)
