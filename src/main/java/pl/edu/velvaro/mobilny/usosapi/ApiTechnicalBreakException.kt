/*
 * Another ApiException subtype; all four arguments go unchanged to the base constructor, which
 * formats the message.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.errors.ApiErrorDescription

class ApiTechnicalBreakException(
        error: ApiErrorDescription?,
        applicationError: Throwable? = null,
        responseCode: Int? = null,
        inner: Exception
) : ApiException(error, applicationError, responseCode, inner)
