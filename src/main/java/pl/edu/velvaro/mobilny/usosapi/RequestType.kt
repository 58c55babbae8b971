/*
 * HTTP method passed to UsosApi.getOauthHeader when signing requests.
 */
package pl.edu.velvaro.mobilny.usosapi

enum class RequestType {
    POST, GET
}
