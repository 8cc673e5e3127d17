/*
 * Exposes the wrapped data source's output as a list of Pack entries, mapped through
 * transformJsonToDocuments by mapNotNull, while refresh and clear go straight to that source.
 * Status lives in a private mutable LiveData, and error hands that same mutable instance to code
 * in the module so it can post to it.
 */
package app.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.livedata.mapNotNull
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import kotlinx.serialization.json.Json

class DocumentsRepository(
    private val documentsDataSource: DataSource,
    val json: Json
) : DataSource {

    private val _documents: MutableLiveData<List<Pack>?> = MutableLiveData()

    private val documents: MediatorLiveData<List<Pack>?> = documentsDataSource.data.mapNotNull(::transformJsonToDocuments)

    override val data: LiveData<List<Pack>?> get() = documents

    private val _status: MutableLiveData<Status?> = MutableLiveData()
    override val status: LiveData<Status?> = _status

    override fun refresh() {
        documentsDataSource.refresh()
    }

    override fun clear() {
        documentsDataSource.clear()
    }

    /** The parsed entries; the parse (DispatchLambda kind 23) also sets them to null on a failure. */
    internal val items get() = documents

    internal val error get() = _status

    /**
     * The cast checks only that the result is a List or null; element types are erased, so a wrong
     * element type fails later where an entry is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun transformJsonToDocuments(document: Any?) =
        DispatchLambda(23, this).invoke(document) as List<Pack>?

    companion object
}
