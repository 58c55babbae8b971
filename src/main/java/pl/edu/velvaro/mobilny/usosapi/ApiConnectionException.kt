/*
 * Turns a plain message into an ApiErrorDescription, with no app error or response code.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

class ApiConnectionException(message: String, inner: Exception) :
        ApiException(ApiErrorDescription(message = message), inner = inner)
