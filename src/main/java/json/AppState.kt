/*
 * Returns the shared ApiJson mapper, so stored values follow the API's JSON settings.
 */
package json

import com.fasterxml.jackson.databind.ObjectMapper
import pl.edu.velvaro.mobilny.entities.ApiJson

/** The app's JSON mapper for small stored values (the widget's flags). */
object AppState {
    fun jsonMapper(): ObjectMapper = ApiJson.mapper
}
