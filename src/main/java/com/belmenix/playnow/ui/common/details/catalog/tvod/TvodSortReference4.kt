/*
 * Turns updateSorting into a Function2 of sort and order. The receiver given at construction is
 * cast to TvodCatalogFragment on each call, so any other receiver fails with ClassCastException.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TvodSortReference4(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function2<SortType, OrderType, Any?> {
    override fun invoke(p1: SortType, p2: OrderType) {
        TvodCatalogFragment.updateSorting(this.receiver as TvodCatalogFragment,p1,p2)
    }
}
