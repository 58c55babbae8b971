/*
 * Fetches resources from the WordPress REST API over OkHttp and parses each JSON body with the
 * shared ApiJson mapper into the type the caller gives. get builds the URL from UsosApi.baseUrl
 * and runs the call on the IO dispatcher. It throws HttpStatusException on any non-2xx response.
 * fetchPostsPage and fetchMediaMap only build their query maps on top of get. fetchMediaMap sends
 * no request at all for an empty id list.
 */
package app.wordpress

import app.network.HttpStatusException
import com.fasterxml.jackson.core.type.TypeReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.edu.velvaro.mobilny.entities.ApiJson
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressMedia
import pl.edu.velvaro.mobilny.entities.wordpress.WordpressPost
import pl.edu.velvaro.mobilny.usosapi.UsosApi

/** The university's WordPress REST API (wp-json/wp/v2), next to the API's base address. */
class ApiClient {
    /**
     * One OkHttp client per ApiClient, reused by every get call.
     */
    private val http = OkHttpClient()

    suspend fun <T> get(path: String, query: Map<String, String>, type: TypeReference<T>): T = withContext(Dispatchers.IO) {
        // trimEnd drops trailing slashes so the base joins "/wp-json/wp/v2/" with a single slash;
        // addQueryParameter percent-encodes each key and value.
        val url = (UsosApi.baseUrl.trimEnd('/') + "/wp-json/wp/v2/" + path).toHttpUrl().newBuilder()
            .apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpStatusException(response.code)
            ApiJson.mapper.readValue(response.body!!.string(), type)
        }
    }
}

/** One page of posts published after [after] (ISO date-time), newest first. */
suspend fun ApiClient.fetchPostsPage(page: Int, perPage: Int, after: String?): List<WordpressPost> =
    get("posts", listOfNotNull("page" to "$page", "per_page" to "$perPage", after?.let { "after" to it }).toMap(),
        object : TypeReference<List<WordpressPost>>() {})

/** The media items with these ids, by id. */
suspend fun List<Long>.fetchMediaMap(apiClient: ApiClient): Map<Long?, WordpressMedia> =
    if (isEmpty()) emptyMap()
    else apiClient.get("media", mapOf("include" to joinToString(","), "per_page" to "$size"),
        object : TypeReference<List<WordpressMedia>>() {}).associateBy { it.id }
