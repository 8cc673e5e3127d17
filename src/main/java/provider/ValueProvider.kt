package provider

import scope.ProviderScope

/** Hands back a value for the scope asked from (FixedResultProvider). */
interface ValueProvider {
    fun provide(scope: ProviderScope): ProvidedValue
}
