package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import functions.ValueSupplier
import params.ParamsFactory

class EntityParamsSupplier(
    private val type: EntityType,
    private val id: Long,
    private val index: Int,
) : ValueSupplier<Any?> {
    /**
     * Every index yields the same parameters, with type first and id second.
     */
    override fun invoke(): Any? = when (index) {
        0 -> ParamsFactory.of(type, id)
        1 -> ParamsFactory.of(type, id)
        2 -> ParamsFactory.of(type, id)
        else -> ParamsFactory.of(type, id)
    }
}
