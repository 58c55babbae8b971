/*
 * Loads the course cart first, then fetches only the terms those cart courses refer to, and
 * combines both into a CartModel. Caching is switched off for this model.
 */
package pl.edu.velvaro.mobilny.registrations

import android.os.Bundle
import courses.registration.CartModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.usosapi.getCoursesCart
import pl.edu.velvaro.mobilny.usosapi.getTerms

class CartViewModel(arguments: Bundle) : UsosViewModel<CartModel>(arguments) {

    override suspend fun loadRemoteModel(): CartModel {
        val cartCourses = getCoursesCart()
        // Duplicates are removed, so three cart courses spread over two terms request just two
        // term ids.
        val termIds = cartCourses.mapNotNull { it.term?.id }
                .distinct().toList()
        // No terms request is made when the cart has no term ids, and a null terms result becomes
        // an empty list.
        val terms = if (termIds.isEmpty()) emptyList<Term>() else getTerms(termIds).orEmpty().values.toList()
        return CartModel(terms, cartCourses)
    }

    override fun isCachingEnabled(): Boolean {
        return false
    }
}
