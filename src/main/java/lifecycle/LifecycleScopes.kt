/*
 * Exposes a lifecycle owner's coroutine scope, whose jobs are cancelled on destroy, as an
 * extension and through two equivalent object lookups.
 */
package lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

fun LifecycleOwner.getLifecycleScope(): LifecycleCoroutineScope = lifecycle.coroutineScope

object LifecycleScopes {
    fun of(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycle.coroutineScope

    fun lifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = of(owner)
}
