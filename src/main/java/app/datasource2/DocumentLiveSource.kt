/*
 * Exposes result and status LiveData for one document alias, and fills them by enqueuing the
 * controller's documents request through an ApiCallAdapter bound to this source.
 */
package app.datasource2

import androidx.lifecycle.MutableLiveData
import app.callback.ApiCallAdapter
import app.datasource.DataSource
import com.belmenix.playnow.api.v2.document.DocumentController

class DocumentLiveSource(
    private val documentController: DocumentController,
    private val alias: String
) :
    DataSource {

    private val mutableResult = MutableLiveData<Any>()
    val result = mutableResult
    /**
     * data returns the same LiveData object as result, so values posted to mutableResult are seen
     * through both.
     */
    override val data get() = result

    private val mutableStatus = MutableLiveData<Any>()
    override val status = mutableStatus

    /**
     * Clearing does nothing, so previously published values stay in the LiveData.
     */
    override fun clear() {}
    override fun refresh() {
        documentController.getDocuments(alias).run {
            enqueue(ApiCallAdapter(this@DocumentLiveSource))
        }
    }
}
