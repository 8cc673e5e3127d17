package app.rating

/** The thresholds that decide when the app asks for a rating; fetchThresholds reads them again. */
interface RateThresholds {
    fun fetchThresholds()
}
