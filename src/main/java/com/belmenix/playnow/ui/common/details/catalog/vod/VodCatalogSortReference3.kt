/*
 * Turns invoke(sort, order) into applySort on the receiver, which must be a VodCatalogFragment,
 * with the arguments cast to SortType and OrderType. A wrong type throws ClassCastException, and
 * Unit is returned.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import kotlin.jvm.internal.FunctionReferenceImpl

internal class VodCatalogSortReference3(arity: Int, rcvr: Any?, owner: Class<*>, name: String,
    desc: String, flags: Int) : FunctionReferenceImpl(arity, rcvr, owner, name, desc, flags),
    (Any?, Any?) -> Any? {
    override fun invoke(sort: Any?, order: Any?): Any? {
        (receiver as VodCatalogFragment).applySort(sort as SortType, order as OrderType)
        return Unit
    }
}
