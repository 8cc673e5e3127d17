/*
 * Binds the generic unique-element repository to product records: adding and deleting go through
 * the product controller by id, and the full set is loaded from the records endpoint.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.data.repository.RetrofitUniqueElementRepository
import com.belmenix.common.http.okhttp3.retrofit.map
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.product.ProductController

class RecordsRepository(val productController: ProductController) :
    RetrofitUniqueElementRepository<Long, RecordItem, Long, RecordItem, Void>() {
    companion object {
        const val TAG = "n7.RecordRepo"
    }

    override fun addCall(id: Long) = productController.addRecord(id)

    override fun deleteCall(id: Long) = productController.deleteRecord(id)

    /**
     * Keys each record item by its id; if two items share an id, the later one in the list wins.
     */
    override fun getDataCall() =
        productController.getRecords().map { record -> record.items.associateBy { it.id } }

    override fun onCreated(id: Long, createResponse: RecordItem) = createResponse
}
