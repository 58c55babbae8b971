/*
 * Holds URLs for one photo at several fixed sizes, each nullable.
 */
package pl.edu.velvaro.mobilny.entities

import api.ApiName
import java.io.Serializable

data class PhotoUrls(
    @ApiName("50x50")
    var photo50x50: String? = null,

    @ApiName("100x100")
    var photo100x100: String? = null,

    @ApiName("100x125")
    var photo100x125: String? = null,

    @ApiName("200x200")
    var photo200x200: String? = null,

    @ApiName("250x250")
    var photo250x250: String? = null,

    @ApiName("400x500")
    var photo400x500: String? = null,

    var screen: String? = null,
): Serializable
