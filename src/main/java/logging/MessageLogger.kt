/*
 * Passes each message unchanged to VisibilityFlipListener.log to serve as a
 * NotificationHelper.Logger.
 */
package logging

import util.VisibilityFlipListener

class MessageLogger : NotificationHelper.Logger {
    override fun log(message: String) {
         VisibilityFlipListener.log(message)
    }
}
