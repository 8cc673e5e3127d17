/*
 * Passes data, refresh and clear straight through to the wrapped data source, while status is a
 * LiveData of its own that this class never posts to.
 */
package app.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource

internal class CachedDocumentsRepository(
    private val documentsDataSource: DataSource
) : DataSource {
    override val data: LiveData<*> = documentsDataSource.data

    override val status: LiveData<*> = MutableLiveData<Any?>()

    override fun refresh() {
        documentsDataSource.refresh()
    }

    override fun clear() {
        documentsDataSource.clear()
    }

    companion object
}
