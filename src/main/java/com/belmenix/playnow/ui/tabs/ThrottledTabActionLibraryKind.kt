package com.belmenix.playnow.ui.tabs

import ia.c_2
import net.lorralin.q_2
import net.lorralin.u_2
import okhttp3.internal.http2.ErrorCode
import java.io.IOException

/**
 * Kind 2 of ThrottledTabAction: OkHttp's HTTP/2 reader loop
 * (Http2Connection.ReaderRunnable) that the shrinker merged into that class. It needs OkHttp's
 * internal members and the reader's handler, so this file is not built; nothing in the app creates
 * this kind (its state and target were the connection and reader given to its
 * third constructor.)
 */
internal class ThrottledTabActionLibraryKind(val kind: Int, val target: Any?, val state: Any?) {

    constructor(state: q_2?, target: u_2?) : this(2, target, state)

    fun invoke() {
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
