/*
 * Creates one SharedInstance on the first synchronized request and caches it; the default client
 * is fetched from ServiceClient on every call.
 */
package app.core

import services.ServiceClient

/**
 * Object which holds the shared instance of SharedInstance
 */
object InstanceHolder  {
    private var instance : SharedInstance? = null

    @JvmStatic
    @Synchronized fun getSharedInstance() : SharedComponent {
        return instance ?: SharedInstance().also {
            instance = it
        }
    }

    @JvmStatic
    fun getDefaultInstance() : ServiceClient = ServiceClient.getInstance()
}
