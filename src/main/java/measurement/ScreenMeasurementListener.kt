package measurement

/**
 * Records what the user does on the candy shop's decrease screens. The screens look for the
 * nearest ancestor that implements it; with none, nothing is recorded.
 */
interface ScreenMeasurementListener {
    fun decreasePacketsScreen()

    fun decreasePacketsScreenExplainClick()

    fun decreasePacketsScreenSelectAllClick()

    fun decreasePacketsScreenSupportAgentClick()

    fun sendPointsDecreaseExplanation()

    fun sendPointsDecreaseExplanationSupportAgentClick()
}
