/*
 * Binds two users to one PersonView in turn. The first has a placeholder photo name, a title and
 * no mail, so it shows initials, a subtitle and a hidden mail button. The second has a photo
 * address and mail, so rebinding must make the photo and the mail button visible again.
 */
package pl.edu.velvaro.mobilny.base.components

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import model.UserModel
import model.UserPhotosModel
import model.UserTitlesModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R

/** A person without a photo shows initials on a coloured circle; one with a photo shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonViewTest {
    @Test
    fun initialsStandInForAMissingPhoto() {
        val app = RuntimeEnvironment.getApplication()
        // Wrapping the application in AppTheme lets the view's layout resolve theme attributes
        // outside an activity.
        val view = PersonView(ContextThemeWrapper(app, R.style.AppTheme))
        val photo = view.findViewById<ImageView>(R.id.circleImageViewUser)

        // "blank-user.jpg" counts as no photo: the initials come from the first letters of the
        // first and last names ("PZ"), the photo is INVISIBLE rather than GONE, and the title "dr"
        // fills the subtitle.
        view.bindUser(UserModel(id = "2003", firstName = "Piotr", lastName = "Zieliński",
            photos = UserPhotosModel(photo50x50 = "blank-user.jpg"), titles = UserTitlesModel("dr", null)))
        assertEquals("PZ", view.findViewById<TextView>(R.id.initialsText).text.toString())
        assertEquals(View.INVISIBLE, photo.visibility)
        assertEquals(View.GONE, view.findViewById<ImageButton>(R.id.imageButtonUserMail).visibility)
        assertEquals("dr", view.findViewById<TextView>(R.id.subtitleText).text.toString())

        // Rebinding the same view must undo the earlier state. The photo becomes visible for a
        // real address even though the address is unreachable, and the mail button comes back
        // because mailAvailable is true.
        view.bindUser(UserModel(id = "2001", firstName = "Jan", lastName = "Kowalski", mailAvailable = true,
            photos = UserPhotosModel(photo50x50 = "http://127.0.0.1:1/2001.jpg")))
        assertEquals(View.VISIBLE, photo.visibility)
        assertEquals(View.VISIBLE, view.findViewById<ImageButton>(R.id.imageButtonUserMail).visibility)
    }
}
