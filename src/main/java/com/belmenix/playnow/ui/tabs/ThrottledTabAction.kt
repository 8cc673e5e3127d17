package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import callbacks.DataSourceCallback
import com.belmenix.playnow.ui.tv.LiveCategoriesViewModel
import com.belmenix.playnow.ui.tv.TvTabAction
import com.belmenix.playnow.ui.tv.TvTabFragment
import java.util.concurrent.atomic.AtomicLong
import com.bumptech.glide.d_2

/**
 * kind fixes what target and state hold. For 0 they are a TvTabFragment and an optional class
 * name. For 1 they are a callback and its last-run time. (A kind 2, okhttp's HTTP/2 reader loop
 * merged in by the shrinker, needs okhttp internals and is not built.)
 */
class ThrottledTabAction private constructor(
    val kind: Int,
    val target: Any?,
    val state: Any?
) : () -> Unit {

    /**
     * The last-run time starts at 0, so the first call runs.
     */
    constructor(callback: Function0<*>?) : this(1, callback, AtomicLong())

    constructor(target: Fragment?, state: String?) : this(0, target, state)

    // Runs the callback at most once per 500 ms.
    fun invokeThrottled() {
        val now = System.currentTimeMillis()
        val last = (state as AtomicLong).get()
        if (now - last < 500L) return
        // compareAndSet lets only one concurrent caller claim a window. For example, calls at 1000
        // and 1300 ms run once, and a call at 1600 ms runs again.
        if ((state as AtomicLong).compareAndSet(last, now)) {
            (target as Function0<*>).invoke()
        }
    }

    override fun invoke() {

        when (kind) {
            0 -> {
                val fragment = target as TvTabFragment
                val className = state as String?
                if (className == null) {
                    fragment.showFragment(fragment.tvScreenFragment)
                } else {
                    val viewModel = fragment.viewModel
                    val callback = DataSourceCallback(TvTabAction(fragment, 1), className, 1)
                    val dataSource = viewModel.liveCategoriesDataSource
                    d_2.S(dataSource, callback)
                    dataSource.refresh()
                }
            }

            1 -> invokeThrottled()

        }
    }
}
