package app.transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.datasource.DataSource

/** The data of a source passed through one or more mappings. */
class MappedData(val mappedData: LiveData<Any?>) {
    fun merge(transform: (Any?) -> Any?): MappedData = MappedData(mappedData.map(transform))
}

/** This source's data passed through [transform]. */
@Suppress("UNCHECKED_CAST")
fun DataSource.merge(transform: (Any?) -> Any?): MappedData = MappedData((data as LiveData<Any?>).map(transform))
