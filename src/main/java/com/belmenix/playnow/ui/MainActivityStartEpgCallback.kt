package com.belmenix.playnow.ui

/**
 * Sends each play result to MainActivity.handleEpgPlayResult for the held activity.
 */
internal class MainActivityStartEpgCallback(private val receiver: MainActivity) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        MainActivity.handleEpgPlayResult(receiver, result)
    }
}
