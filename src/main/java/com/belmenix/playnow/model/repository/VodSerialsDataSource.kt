/*
 * Fetches VOD serials by id and keeps them as a map keyed by serial id, with one single-entry map
 * built per request and merged by the keyed base class.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class VodSerialsDataSource(
    private val productController: ProductController
) : KeyedRetrofitDataSource<Long, VodSerial>() {

    /**
     * Reports the ids already present in the loaded map, or none before any data arrives.
     */
    override val pendingPages: Collection<Long>
        get() = data.value?.keys ?: emptySet()

    override fun mergeElements(
        a: Map<Long, VodSerial>?, b: Map<Long, VodSerial>?, page: Long
    ): Map<Long, VodSerial> = a?.plus(b ?: emptyMap()) ?: b ?: emptyMap()

    override fun createCall(element: Long): Call<Map<Long, VodSerial>> =
        productController.serial(element).mapCall { serial -> mapOf(serial.id to serial) }
}
