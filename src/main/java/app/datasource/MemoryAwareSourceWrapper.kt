package app.datasource

import androidx.lifecycle.MutableLiveData

/** A [source] wrapped so that a memory trim clears it and reports the trim on [status]. */
interface MemoryAwareSourceWrapper : DataSource {
    val source: DataSource
    override val status: MutableLiveData<Any?>
}
