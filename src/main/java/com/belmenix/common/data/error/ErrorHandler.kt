package com.belmenix.common.data.error

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException

/** Receives the current error of a screen; null means the error is gone. */
interface ErrorHandler {
    fun handleError(throwable: Throwable?)
}

/** Turns an error into the text shown to the user. */
interface ErrorFormatter {
    fun format(throwable: Throwable): CharSequence
}

/**
 * Shows the error's own message, naming network failures and HTTP status codes where it has no
 * message of its own.
 */
class DefaultErrorFormatter : ErrorFormatter {
    override fun format(throwable: Throwable): CharSequence {
        val error = if (throwable is DataSourceException) throwable.cause ?: throwable else throwable
        return when (error) {
            is RetrofitException -> error.response?.let { "HTTP ${it.code}" } ?: error.cause?.let { format(it) }
                ?: error.toString()
            else -> error.localizedMessage ?: error.toString()
        }
    }
}
