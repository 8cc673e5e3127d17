/*
 * Exception naming a product by ID and optional type, keeping both as fields and in the message,
 * where a null type prints as "null".
 */
package com.belmenix.playnow.api.exception

import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.EntityType

class ProductNotAvailableException(val productId: Long, val productType: EntityType? = null) :
    Exception("Product not available; ID: $productId type: $productType") {
    /**
     * Copies the entity's entityId and type.
     */
    constructor(entity: Entity) : this(entity.entityId, entity.type)
}
