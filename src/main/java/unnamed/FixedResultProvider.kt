package unnamed

import provider.ProvidedValue
import provider.ValueProvider
import scope.ProviderScope

// Every kind hands back the same fixed value.
class FixedResultProvider(
    val result: ProvidedValue,
    val kind: Int
) : ValueProvider {
    /**
     * The scope is ignored, so every call returns the very same value.
     */
    override fun provide(scope: ProviderScope): ProvidedValue {
        return when (kind) {
            0 -> result
            1 -> result
            else -> result
        }
    }

}
