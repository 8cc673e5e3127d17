/*
 * Zero-argument function object whose result depends on the type fixed at construction.
 * BaseItemViewHolder uses type 0 as its default after-bind callback.
 */
package app.holder

import com.belmenix.playnow.model.rateapp.data.RateModuleState
import kotlinx.serialization.SealedClassSerializer

// Type 0 is a no-op action; any other type builds the RateModuleState serializer.
class RateModuleSerializerProvider(private val providerType: Int) : () -> Any {
    override fun invoke(): Any {
        // A non-zero type builds a new serializer on each call. The subclass and serializer arrays
        // are matched by index, so adding a RateModuleState subclass needs an entry at the same
        // position in both.
        return when (providerType) {
            0 -> Unit
            else -> SealedClassSerializer(
                "com.belmenix.playnow.model.rateapp.data.RateModuleState",
                RateModuleState::class,
                arrayOf(
                    RateModuleState.Disabled::class,
                    RateModuleState.PostponedShowRate::class,
                    RateModuleState.PreconditionsNotMet::class,
                    RateModuleState.ShowComplaint::class,
                    RateModuleState.ShowPreRate::class,
                    RateModuleState.ShowRate::class
                ),
                arrayOf(
                    RateModuleState.Disabled.serializer(),
                    RateModuleState.PostponedShowRate.serializer(),
                    RateModuleState.PreconditionsNotMet.serializer(),
                    RateModuleState.ShowComplaint.serializer(),
                    RateModuleState.ShowPreRate.serializer(),
                    RateModuleState.ShowRate.serializer()
                )
            )
        }
    }
}
