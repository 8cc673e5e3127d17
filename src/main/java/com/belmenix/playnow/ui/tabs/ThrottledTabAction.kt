package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import callbacks.DataSourceCallback
import com.belmenix.playnow.ui.tv.LiveCategoriesViewModel
import com.belmenix.playnow.ui.tv.TvTabAction
import com.belmenix.playnow.ui.tv.TvTabFragment
import ia.c_2
import net.lorralin.q_2
import net.lorralin.u_2
import okhttp3.internal.http2.ErrorCode
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import com.bumptech.glide.d_2

/**
 * kind fixes what target and state hold. For 0 they are a TvTabFragment and an optional class
 * name. For 1 they are a callback and its last-run time. For 2 they are the pair given to the
 * third constructor.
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

    constructor(state: q_2?, target: u_2?) : this(2, target, state)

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
                    val viewModel = fragment.viewModel.value as LiveCategoriesViewModel
                    val callback = DataSourceCallback(TvTabAction(fragment, 1), className, 1)
                    val dataSource = viewModel.liveCategoriesDataSource
                    d_2.S(dataSource, callback)
                    dataSource.refresh()
                }
            }

            1 -> invokeThrottled()

            else -> {
                val connection = state as q_2
                val readerVal = target as u_2
                // These stay INTERNAL_ERROR when a non-IO throwable escapes, and are reported that
                // way before rethrowing.
                var connectionError: ErrorCode = ErrorCode.INTERNAL_ERROR
                var streamError: ErrorCode = ErrorCode.INTERNAL_ERROR
                var exception: IOException? = null

                try {
                    readerVal.d(this)
                    // The loop body is empty; readerVal.a is called until it returns false.
                    do {
                    } while (readerVal.a(false, this))
                    connectionError = ErrorCode.NO_ERROR
                    streamError = ErrorCode.CANCEL
                } catch (iOException: IOException) {
                    // IO failures are reported as PROTOCOL_ERROR, with the exception attached.
                    connectionError = ErrorCode.PROTOCOL_ERROR
                    streamError = ErrorCode.PROTOCOL_ERROR
                    exception = iOException
                } catch (th: Throwable) {
                    connection.a(connectionError, streamError, exception)
                    c_2.d(readerVal)
                    throw th
                }
                // connection.a and c_2.d run on every exit path. The catch above covers other
                // throwables.
                connection.a(connectionError, streamError, exception)
                c_2.d(readerVal)
            }
        }
    }
}
