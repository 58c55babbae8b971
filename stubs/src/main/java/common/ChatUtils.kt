// Stand-in for the university's chat service, which signs the user in elsewhere and isn't rebuilt
// here: opening the chat only tells the user which account it would use.
package common

import android.content.Context
import android.widget.Toast

object ChatUtils {
    fun open(context: Context, account: String?) {
        Toast.makeText(context, "Chat is not available here (account: ${account ?: "none"})", Toast.LENGTH_LONG).show()
    }
}
