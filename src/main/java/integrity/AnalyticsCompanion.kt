package integrity

/** Creates the integrity service object. */
interface AnalyticsCompanion {
    fun createIntegrityService(): Any
}
