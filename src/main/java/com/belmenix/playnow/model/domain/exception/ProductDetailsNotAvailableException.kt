/*
 * EntityException whose message names the product type and id, for example ending "details for id
 * 42", with an optional underlying cause.
 */
package com.belmenix.playnow.model.domain.exception

import com.belmenix.playnow.api.v2.common.dto.EntityType

class ProductDetailsNotAvailableException(
    productType: EntityType,
    id: Long,
    cause: Throwable?
) : EntityException(
    productType = productType,
    id = id,
    message = "Could not get $productType details for id $id",
    cause = cause
)
