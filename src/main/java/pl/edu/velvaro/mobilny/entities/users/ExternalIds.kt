/*
 * Holds an ORCID string and a pbnId, which @ApiName ties to pbn_id.
 */
package pl.edu.velvaro.mobilny.entities.users

import json.ApiName
import java.io.Serializable

data class ExternalIds(
    var orcid: String? = null,

    @ApiName("pbn_id")
    var pbnId: String? = null
) : Serializable
