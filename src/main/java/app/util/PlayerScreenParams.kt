package app.util

/** The player screens' measurement parameters: like the overlays, they report none. */
val playerScreenMeasurementParams: Map<String, String> get() = emptyMap()
