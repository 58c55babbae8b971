package pl.edu.velvaro.mobilny.entities.oauth

/**
 * A token and its secret as parsed from an OAuth token reply.
 */
data class OauthTokens(
    val token: String?,
    val secret: String?,
)
