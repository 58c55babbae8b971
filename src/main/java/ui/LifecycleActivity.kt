/*
 * Gives a plain Activity a Lifecycle backed by its own LifecycleRegistry and routes key events
 * through KeyEventDispatcherComponent.
 */
package ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import view.KeyEventDispatcherComponent

/** Plain [Activity] that is its own lifecycle owner, backed by a LifecycleRegistry. */
@SuppressLint("RestrictedApi")
open class LifecycleActivity: Activity(), LifecycleOwner, KeyEventDispatcherComponent {

    private val registry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return registry
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Creates the decor view if it does not exist yet.
        window.decorView
        // Calls Activity's own dispatch through superDispatchKeyEvent, so the default path is
        // still reached even where dispatchKeyEvent is overridden.
        return superDispatchKeyEvent(event)
    }

    /**
     * Final, so subclasses cannot change shortcut dispatch.
     */
    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        window.decorView
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the ReportFragment that feeds lifecycle events into the registry.
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Moves the registry to CREATED before the bundle is written.
        registry.markState(Lifecycle.State.CREATED)
        super.onSaveInstanceState(outState)
    }

    /**
     * Public so outside callers can reach Activity's original dispatchKeyEvent.
     */
    fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }
}
