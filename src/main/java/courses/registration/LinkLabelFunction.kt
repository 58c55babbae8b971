/*
 * Builds a cart link's display label from the programme's localized name with its id in
 * parentheses, adding the stage's description and id when the link has a stage.
 */
package courses.registration

import app.calendar.getLocalizedText
import kotlin.jvm.internal.Lambda
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.Link
import pl.edu.velvaro.mobilny.registrations.CartFragment

class LinkLabelFunction(val fragment: CartFragment) : Lambda<String>(1), Function1<Link, String> {
    override fun invoke(link: Link): String = link.run {
        val context = fragment.requireContext()
        // With no stage, only the programme format is used; for example, name X and id 7 give the
        // argument "X (7)".
        if (stage == null) {
            context.getString(
                R.string.courses_registrations_cart_link_programme_only,
                "${programme?.name.getLocalizedText()} (${programme?.id})"
            )
        } else {
            context.getString(
                R.string.courses_registrations_cart_link_programme_with_stage,
                "${programme?.name.getLocalizedText()} (${programme?.id})",
                "${stage.description.getLocalizedText()} (${stage.id})"
            )
        }
    }
}
