/*
 * Holds a phone number with an optional LangDict comment. Both fields are nullable.
 */
package pl.edu.velvaro.mobilny.entities.phones

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class PhoneNumber(
    var number: String? = null,
    var comment: LangDict? = null,
) : Serializable
