/*
 * Lists the rate-app module's states as a serializable sealed hierarchy, so `when` checks can be
 * exhaustive and a stored state decodes back to its subclass.
 */
package com.belmenix.playnow.model.rateapp.data

import com.belmenix.common.serialization.threeten.InstantSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Instant

@Serializable
sealed class RateModuleState {
    @Serializable
    class PreconditionsNotMet : RateModuleState()

    @Serializable
    class Disabled : RateModuleState()

    @Serializable
    class ShowPreRate : RateModuleState()

    @Serializable
    class ShowComplaint : RateModuleState()

    @Serializable
    class PostponedShowRate(@Serializable(with = InstantSerializer::class) val since: Instant) :
        RateModuleState()

    @Serializable
    class ShowRate(val needsForcedShow: Boolean) : RateModuleState()
}
