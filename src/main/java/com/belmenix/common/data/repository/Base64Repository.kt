/*
 * Presents a string repository as a byte-array repository by Base64-decoding its data on read and
 * encoding values on write. Reads flow from the wrapped repository's data through a decoding map.
 * Decode failures and the wrapped repository's errors both land on one error stream, with this
 * repository as their source. Clear and refresh are delegated unchanged.
 */
package com.belmenix.common.data.repository

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.map
import kotlin.Result

class Base64Repository(
    private val stringRepository: Repository<String>,
) : Repository<ByteArray> {

    override val error = MediatorLiveData<DataSourceException?>()

    private val decoded = stringRepository.data.map { encoded ->
        try {
            // Null upstream data decodes to null with no error; malformed Base64 throws
            // IllegalArgumentException.
            encoded?.run { Base64.decode(this, Base64.DEFAULT) }
        } catch (e: IllegalArgumentException) {
            // The failure is reported and observers see null data instead.
            error.setValue(DataSourceException(this, e))
            null
        }
    }

    init {
        // Errors of the wrapped repository are re-reported with this repository as their source
        error.addSource(stringRepository.errors) {
            error.setValue(
                it?.let { cause -> DataSourceException(this, cause) }
            )
        }
    }

    override val data: LiveData<ByteArray?> = decoded

    override val errors: LiveData<DataSourceException?> = error

    override fun clear() = stringRepository.clear()

    override fun refresh() = stringRepository.refresh()

    override fun update(value: ByteArray?, callback: ((Result<ByteArray?>) -> Unit)?) {
        // On success the callback gets the original bytes, not the stored string; a failure passes
        // through unchanged.
        stringRepository.update(value?.let { Base64.encodeToString(value, Base64.DEFAULT) }) { res ->
            callback?.invoke(res.map { value })
        }
    }
}
