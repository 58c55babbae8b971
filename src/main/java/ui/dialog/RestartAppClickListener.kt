/*
 * Restarts the app from a dialog button by launching SplashActivity and then finishing the current
 * activity, or by exiting the process when the context is not an Activity.
 */
package ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import pl.edu.velvaro.mobilny.SplashActivity

class RestartAppClickListener(val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val c = context
        val intent = Intent(c, SplashActivity::class.java)
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        c.startActivity(intent)
        val activity = (c as? Activity)
        activity?.finish() ?: Runtime.getRuntime().exit(0)
    }
}
