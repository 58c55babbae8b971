/*
 * Parses a form-encoded token response into OauthTokens; for example,
 * oauth_token=ab&oauth_token_secret=c%3Dd gives token ab and secret c=d, and absent keys become
 * null.
 */
@file:JvmName("OAuthKt")

package pl.edu.velvaro.mobilny.usosapi

import java.net.URLDecoder
import pl.edu.velvaro.mobilny.entities.oauth.OauthTokens

fun parseOAuthTokens(value: String): OauthTokens {
    val tokens = value.split('&')
        .map { it.split('=', limit = 2) }
        .filter { it.isNotEmpty() }
        .associate {
            val key = it[0]
            val value = if (it.indices.contains(1)) URLDecoder.decode(it[1], "UTF-8") else ""
            key to value
        }

    return OauthTokens(
        tokens["oauth_token"],
        tokens["oauth_token_secret"]
    )
}
