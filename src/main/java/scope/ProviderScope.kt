package scope

/** The scope a [provider.ValueProvider] is asked from. */
interface ProviderScope
