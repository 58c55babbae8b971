/*
 * A list screen showing the user's course cart, grouped by term. buildElements turns a CartModel
 * into items sorted by term, then by course name. Each item carries a bundle with its registration
 * and the user's programmes. Adapter callbacks use such bundles to open the course screen, to sign
 * off through CartUnregisterJob in a coroutine, or to show the registration's links in an HTML
 * message.
 */
package pl.edu.velvaro.mobilny.registrations

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FragmentNavigation.addFragmentWithDefaults
import utils.getLocalizedText
import app.calendar.showMessage
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import courses.registration.CartModel
import courses.registration.CartUnregisterJob
import courses.registration.CourseNameComparator
import courses.registration.LinkLabelFunction
import courses.registration.TermDateComparator
import bundles.BundleBuilder
import kotlinx.coroutines.launch
import html.HtmlFormatter
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import registrations.adapters.CartAdapter

class CartFragment : UsosListFragment<CartViewModel, CartModel>(CartViewModel::class) {

    override val emptyMessageRes = R.string.course_name_course_title_section
    override val searchHintRes = R.string.cart_sort_search_label

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Click handlers are passed as function references, and the adapter calls each with the
        // bundle of the tapped item.
        return CartAdapter(elements, ::onCourseClick, ::onSignOffClick, ::onPinClick)
    }

    override fun buildElements(model: CartModel): List<ListItem> {
        val items = mutableListOf<GenericListItemContent>()

        // The same programme list is attached to every item's arguments.
        val progs = model.userProgrammes
        // A null courseTerms yields an empty list. A term with no matching cart courses adds no
        // items, so its section never appears.
        model.courseTerms?.sortedWith(TermDateComparator())?.forEach { term ->
            val courses = model.cartCourses?.filter { it.term?.id == term.id }
                ?.sortedWith(CourseNameComparator())
            // One section object per term, set as the header of every course item in that term.
            val section = GenericListItemSection(term.name.getLocalizedText())
            courses?.forEach {
                val name = it.course?.name.getLocalizedText()
                // The !! throws if a cart entry has no course or no course id, so every entry must
                // carry one.
                items.add(GenericListItemContent(name, it.course?.id!!, null,
                    arguments = BundleBuilder.build(
                        "COURSES_CART_FRAGMENT_REGISTRATION" to it,
                        "COURSES_CART_FRAGMENT_PROGRAMME" to progs
                    ), header = section))
            }
        }

        return items
    }

    private fun onCourseClick(args: Bundle) {
        // A missing or differently typed entry gives null details, and then both COURSE_ID and
        // TERM_ID in the new arguments are null.
        val details = args.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION")
                as CourseRegistrationDetails?
        val courseFragment = CourseFragment()
        courseFragment.arguments = BundleBuilder.build(
                "COURSE_ID" to details?.course?.id,
                "TERM_ID" to details?.termId)

        addFragmentWithDefaults(courseFragment, fragmentManager, false)
    }

    private fun onSignOffClick(args: Bundle) {
        // Launched in lifecycleScope, so the unregister job is cancelled when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch { CartUnregisterJob(args, this@CartFragment).unregister() }
    }

    private fun onPinClick(args: Bundle) {
        // A message appears only when details and its links are non-null. Links are labelled by
        // LinkLabelFunction and separated by two HTML line breaks before being inserted into the
        // link_prompt text.
        val details = args.getSerializable("CART_ITEM_COURSE_REGISTRATION")
            as CourseRegistrationDetails?
        details?.links?.joinToString(separator = "<br><br>", transform = LinkLabelFunction(this))
            ?.let { text ->
                requireContext().showMessage(HtmlFormatter.format(requireContext().getString(R.string.link_prompt,
                    text), 63))
            }
    }
}
