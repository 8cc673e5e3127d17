/*
 * Attaches and detaches library listeners chosen by kind. Kind 1 ties a touch-exploration listener
 * to the view's window attachment. Kind 2 and every other kind remove a global layout listener
 * when the view leaves its window. Attaching does work only for kind 1.
 */
package app.epg.ui

import Q.b_2
import android.view.View
import com.google.android.material.textfield.l_2
import k.B_2

/**
 * Kinds 1 to 3 of ViewAttachListener: library listeners that the shrinker
 * merged into that class (material's end-icon touch-exploration listener, appcompat's menu popup
 * tree-observer cleanup). They need those classes' private members, so this file is not built;
 * nothing in the app creates these kinds.
 */
internal class ViewAttachListenerLibraryKinds(private val kind: Int, private val target: Any): View.OnAttachStateChangeListener{

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            1
            -> with(target as l_2) {
                // Registers only when W and V both exist and the view is attached; each call wraps
                // W in a new b_2.
                if (W != null) {
                    val manager = V
                    if (manager != null) {
                        if (isAttachedToWindow)
                            manager.addTouchExplorationStateChangeListener(b_2(W!!))
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
                1 ->
                    with(target as l_2) {
                        // Removal makes the same W and V checks as attaching but does not require
                        // the view to be attached.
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
                            // A ViewTreeObserver that is no longer alive throws when used, so a
                            // dead stored observer is replaced with the view's current one before
                            // L is removed.
                            if (!viewTreeObserver.isAlive) {
                                a0 = view.viewTreeObserver
                            }
                            a0!!.removeGlobalOnLayoutListener(L)
                        }
                        // The listener removes itself from the view, so this cleanup runs only
                        // once.
                        view.removeOnAttachStateChangeListener(this@ViewAttachListenerLibraryKinds)
                    }
                else -> with(target as B_2 ) {
                    val viewTreeObserver = R
                    if (viewTreeObserver != null) {
                        if (!viewTreeObserver.isAlive) {
                            R = view.viewTreeObserver
                        }
                        R!!.removeGlobalOnLayoutListener(L)
                    }
                    view.removeOnAttachStateChangeListener(this@ViewAttachListenerLibraryKinds)
                }
        }
    }
}
