package com.belmenix.playnow.ui

/**
 * Sends each play result to MainActivity.handlePlayItemResult2 for the held activity.
 */
internal class MainActivityStartEpgCallback(private val receiver: MainActivity) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        MainActivity.handlePlayItemResult2(receiver, result)
    }
}
