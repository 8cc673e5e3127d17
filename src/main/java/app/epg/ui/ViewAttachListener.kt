package app.epg.ui

import Q.b_2
import android.view.View
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.l_2
import k.B_2

/**
 * A single listener type whose behaviour depends on kind. target must be the type that kind
 * expects, or the cast throws ClassCastException.
 */
internal class ViewAttachListener(private val kind: Int, private val target: Any): View.OnAttachStateChangeListener{

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 ->
                with(target as ProgramViewHolder) {
                    // Nearest NestedScrollView among the item's ancestors
                    val value = generateSequence(itemView.parent) { it.parent }.toList()
                        .firstOrNull { it is NestedScrollView }
                    scrollParent = value?.let { it as View }
                }
            1
            -> with(target as l_2) {
                if (W != null) {
                    val manager = V
                    if (manager != null) {
                        // Registers only while attached, so an unattached view never holds a
                        // registration.
                        if (isAttachedToWindow)
                            manager.addTouchExplorationStateChangeListener(b_2(W!!))
                    }
                }
            }
            // Kind 2 has nothing to do on attach. Its cleanup happens on detach.
            2 -> { }
        }


    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
                // Cleared so that a recycled holder keeps no scroll parent from its previous
                // position.
                0 -> (target as ProgramViewHolder).scrollParent = null
                1 ->
                    with(target as l_2) {
                        if (W != null) {
                            val manager = V
                            if (manager != null)
                                manager.removeTouchExplorationStateChangeListener(
                                    b_2(W!!))
                        }
                    }
                2 ->
                    with(target as k.e_2 ) {
                        val viewTreeObserver = a0
                        if (viewTreeObserver != null) {
                            // Calling a ViewTreeObserver that is no longer alive throws, so the
                            // view's current observer is fetched before removing.
                            if (!viewTreeObserver.isAlive) {
                                a0 = view.viewTreeObserver
                            }
                            a0!!.removeGlobalOnLayoutListener(L)
                        }
                        // The listener removes itself, so this cleanup runs only once.
                        view.removeOnAttachStateChangeListener(this@ViewAttachListener)
                    }
                else -> with(target as B_2 ) {
                    val viewTreeObserver = R
                    if (viewTreeObserver != null) {
                        if (!viewTreeObserver.isAlive) {
                            R = view.viewTreeObserver
                        }
                        R!!.removeGlobalOnLayoutListener(L)
                    }
                    view.removeOnAttachStateChangeListener(this@ViewAttachListener)
                }
            }
        }
    }
