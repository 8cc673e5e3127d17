package com.belmenix.common.data.repository

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.lifecycle.observe
import com.belmenix.common.util.concurrent.Background

/**
 * Holds data of type [T] and allows for updates
 */
interface Repository<T> : DataSource<T> {

    /**
     * Updates data in repository
     */
    fun update(data: T?, callback: ((Result<T?>) -> Unit)? = null)

    /** Same as [transformData]; [data] is what the callback reports. */
    fun <R> transform(data: R, transformation: (T?) -> T?, callback: ((Result<R>) -> Unit)? = null) =
        transformData(data, transformation) { result -> callback?.invoke(result.map { data }) }

    /**
     * Transforms data in repository
     */
    fun <R> transformData(
        callbackResult: R?,
        transformation: (T?) -> T?,
        callback: ((Result<R?>) -> Unit)? = null
    ) {
        // The transformation runs off the calling thread on the value delivered by data, and the
        // caller receives callbackResult rather than the updated value.
        Background.execute {
            // A failed update passes its exception through unchanged; a successful one reports
            // callbackResult, which may be null.
            data.observe { data ->
                update(transformation(data)) { result ->
                    callback?.invoke(
                        if (result.isSuccess) Result.success(callbackResult)
                        else Result.failure(result.exceptionOrNull()!!)
                    )
                }
            }
        }
    }
}
