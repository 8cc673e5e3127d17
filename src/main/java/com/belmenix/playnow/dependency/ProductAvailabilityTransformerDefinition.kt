/*
 * Koin definition that builds a product availability play item transformer from the
 * ProductAvailabilityResolver and a ContentEntity passed at resolution.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.ContentEntity
import com.belmenix.playnow.model.playitem.ProductAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.ui.player.ProductAvailabilityResolver

import org.koin.core.definition.Definition

/**
 * The entity must be the first parameter.
 */
internal val ProductAvailabilityTransformerDefinition: Definition<ProductAvailabilityCheckingPlayItemTransformer> =
    { (entity: ContentEntity) ->
        ProductAvailabilityCheckingPlayItemTransformer(get<ProductAvailabilityResolver>(), entity)
    }
