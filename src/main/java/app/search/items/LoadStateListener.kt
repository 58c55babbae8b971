package app.search.items

import q0.J_2
import q0.q_2

class LoadStateListener(private val adapter: LoadStateAdapter) : Function1<q_2, Unit> {
    override fun invoke(loadStates: q_2) {
        // Prefers a b_2 state from c, then from a, otherwise passes c unchanged.
        val loadState = loadStates.c as? J_2.b_2 ?: loadStates.a as? J_2.b_2 ?: loadStates.c
        adapter.A(loadState)
    }
}
