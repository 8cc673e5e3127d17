/*
 * Picks its job from the constructor used. For the swipe pair, each run checks the behavior's d_2
 * and re-posts itself to the view while f() returns true; once that stops, behavior.b receives the
 * view, but only if handled was set. For the registry pair, the first run forwards the stored
 * event and flips handled, so later runs do nothing.
 */
package app.dispatch2

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.behavior.SwipeDismissBehavior
import W.d_2

/**
 * Runnable that either keeps settling a swipe-dismissed view ([kind] 0) or dispatches a
 * lifecycle event to a registry once ([kind] 1).
 */
class DispatchRunnable private constructor(
    private val kind: Int,
    private val payload: Any,
    private val subject: Any,
    private var handled: Boolean
) : Runnable {
    constructor(registry: LifecycleRegistry, event: Lifecycle.Event) : this(1, event, registry, false)

    constructor(payload: SwipeDismissBehavior<*>, subject: View, handled: Boolean) : this(0, payload, subject, handled)

    override fun run() {
        when (kind) {
            0 -> {
                val behavior = payload as SwipeDismissBehavior<*>
                val dataBinder: d_2? = behavior.a
                val drawerLayout = subject as View
                if (dataBinder != null && dataBinder.f()) {
                    // Posting this same instance repeats the check on each animation frame until
                    // f() returns false.
                    drawerLayout.postOnAnimation(this)
                } else if (handled) {
                    behavior.b?.a(drawerLayout)
                }
            }

            else -> {
                // The event is dispatched only once
                if (!handled) {
                    (subject as LifecycleRegistry).handleLifecycleEvent(payload as Lifecycle.Event)
                    handled = true
                }
            }
        }
    }
}
