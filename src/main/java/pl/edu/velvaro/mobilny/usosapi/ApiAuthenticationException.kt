/*
 * A subtype of the sealed ApiException that hands its description, app error, response code and
 * cause through unchanged.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

class ApiAuthenticationException(
        error: ApiErrorDescription?,
        applicationError: Throwable? = null,
        responseCode: Int? = null,
        inner: Exception
) : ApiException(error, applicationError, responseCode, inner)
