/*
 * Each refresh enqueues getDocumentsList and posts its result to data. statusSource is never
 * written here, so status never gets a value from this class, and clear does nothing.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import com.belmenix.playnow.api.v2.document.DocumentController

class DocumentDataSource(private val documentController: DocumentController) : DataSource {

	private val documentsSource = MutableLiveData<Any?>()
	override val data: LiveData<Any?> = documentsSource

	private val statusSource = MutableLiveData<Any?>()
	override val status: LiveData<Any?> = statusSource

	override fun clear() {}

	override fun refresh() {
		documentController.getDocumentsList().enqueue { documentsSource.postValue(it) }
	}
}
