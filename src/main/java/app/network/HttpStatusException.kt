package app.network

import java.io.IOException

/** An HTTP answer outside 2xx, with its status code. */
class HttpStatusException(val statusCode: Int) : IOException("HTTP $statusCode")
