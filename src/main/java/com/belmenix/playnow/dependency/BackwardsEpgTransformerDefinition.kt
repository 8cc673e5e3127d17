/*
 * Builds a backwards EPG availability-checking play item transformer from the subscriber_context
 * dependency and an id supplied by the caller.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.playitem.BackwardsEpgAvailabilityCheckingPlayItemTransformer

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * Resolution must pass the Long id as the first parameter.
 */
internal val BackwardsEpgTransformerDefinition: Definition<BackwardsEpgAvailabilityCheckingPlayItemTransformer> =
    { (id: Long) ->
        BackwardsEpgAvailabilityCheckingPlayItemTransformer(get(named("subscriber_context")), id)
    }
