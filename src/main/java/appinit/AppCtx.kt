package appinit

import android.content.Context

/** The application's context, from anywhere in the process. */
val appCtx: Context
    get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
