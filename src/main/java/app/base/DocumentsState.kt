package app.base

import android.content.Context

/** The context whose permissions and content resolver the device-calendar helpers use. */
typealias DocumentsState = Context
