package analytics

/** The name EpgFragment gives the screens measured in the analytics. */
typealias ScreenMeasurementProvider = ScreenMeasurable
