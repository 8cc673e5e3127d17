/*
 * Wraps a repository so that its data stream passes through filterNotNull, while clear, refresh,
 * update and error delegate to the wrapped repository.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.filterNotNull
import com.belmenix.common.lifecycle.map

/**
 * Creates repository that does not expose null
 */
fun <T : Any> Repository<T>.nonNull(): Repository<T> =
    object : Repository<T> {
        // The data is cast to a nullable type so filterNotNull can apply, then cast back to the
        // non-null type this object declares.
        @Suppress("UNCHECKED_CAST")
        override val data: LiveData<T> = (this@nonNull.data as LiveData<T?>).filterNotNull() as LiveData<T>

        override fun clear() {
            this@nonNull.clear()
        }

        // On success the callback gets the value passed in, not the wrapped repository's result; a
        // failure passes on the same exception.
        override fun update(value: T?, callback: ((Result<T?>) -> Unit)?) {
            this@nonNull.update(value) { result ->
                callback?.invoke(
                    if (result.isSuccess) Result.success(value)
                    else Result.failure(result.exceptionOrNull()!!)
                )
            }
        }

        override fun refresh() {
            this@nonNull.refresh()
        }

        override val error: LiveData<DataSourceException?>
            get() = this@nonNull.error.map { it ?: null }
    }
