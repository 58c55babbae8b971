package listeners

import app.attendance.ui.ListItemClickListener
import app.host.ActivityCallbacks
import model.UserModel

/** Opens [user]'s profile over the current screen (ListItemClickListener's profile kind). */
fun UserClickListener(user: UserModel, callbacks: ActivityCallbacks) =
    ListItemClickListener(1, user, callbacks.supportFragmentManager)
