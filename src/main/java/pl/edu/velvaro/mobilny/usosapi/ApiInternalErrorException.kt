/*
 * Always reports code 500 with no description, so its message is "HTTP code: 500".
 */
package pl.edu.velvaro.mobilny.usosapi

class ApiInternalErrorException(inner: Exception) : ApiException(null, null, 500, inner)
