package provider

/** A value a [ValueProvider] hands back. */
interface ProvidedValue
