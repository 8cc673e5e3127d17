/*
 * Packs an entity type and an id into a Koin parameter holder in that order; every index branch
 * returns the same parametersOf(type, id), so index never changes the result.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class EntityParamsSupplier(
    private val type: EntityType,
    private val id: Long,
    private val index: Int,
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = when (index) {
        0 -> parametersOf(type, id)
        1 -> parametersOf(type, id)
        2 -> parametersOf(type, id)
        else -> parametersOf(type, id)
    }
}
