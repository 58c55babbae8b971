/*
 * A single shared holder of the signed-in installation's address.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import pl.edu.velvaro.mobilny.usosapi.UsosApi

/** The university installation the app is signed in to. */
class Session private constructor() {
    /** The installation's server address, which its web pages are under. */
    val usosInstallationId: String get() = UsosApi.baseUrl

    companion object {
        /**
         * Created once; the address is read from UsosApi on every access.
         */
        val instance = Session()
    }
}
