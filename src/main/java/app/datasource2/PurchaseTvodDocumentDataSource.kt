/*
 * Supplies the inherited call-based data source with the TVOD purchase document request from the
 * v1 document controller; clear and refresh log a debug line, then delegate to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.CallDataSource
import com.belmenix.playnow.api.v1.document.DocumentController
import retrofit2.Call

class PurchaseTvodDocumentDataSource(private val documentController: DocumentController) :
    CallDataSource<Any>(1) {

    override fun clear() {
        Log.d("n7.PurchaseTvodDocumentDat", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.PurchaseTvodDocumentDat", "Refresh")
        super.refresh()
    }

    override fun getCall(): Call<*> {
        return documentController.getPurchaseTvodDocument()
    }

}
