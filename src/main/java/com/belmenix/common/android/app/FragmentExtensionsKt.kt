/*
 * Helpers that walk a fragment's parents, post work to its activity's UI thread, and delay work
 * until the view lifecycle is created.
 */
package com.belmenix.common.android.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belmenix.common.lifecycle.filter
import com.belmenix.common.lifecycle.subscribe

/**
 * Climbs while each element is a Fragment, so the sequence ends at the activity. It stops earlier
 * at a detached fragment.
 */
val Fragment.ancestors: Sequence<Any> get() = generateSequence(parentOrActivity) { parent ->
    if (parent is Fragment) parent.parentOrActivity else null
}

val Fragment.parentOrActivity: Any? get() = parentFragment ?: activity

/**
 * Both return null and drop the work when there is no activity.
 */
fun Fragment.runOnUiThreadBlock(runnable: () -> Unit) = activity?.runOnUiThread(runnable)
fun Fragment.runOnUiThread(runnable: Runnable) = activity?.runOnUiThread(runnable)

/**
 * The observer removes itself before running block, so block runs once per owner at CREATED or
 * later.
 */
fun Fragment.runOnViewCreated(block: () -> Unit) {
    viewLifecycleOwnerLiveData.filter { it != null }.subscribe { owner ->
        val lifecycle = owner!!.lifecycle
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            fun onAny() {
                if(lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    lifecycle.removeObserver(this)
                    block()
                }
            }
        })
    }
}
