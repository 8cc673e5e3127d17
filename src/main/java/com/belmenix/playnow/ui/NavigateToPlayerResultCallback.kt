/*
 * Hands the result, success or failure alike, unchanged to MainActivity.handlePlayItemResult.
 */
package com.belmenix.playnow.ui

internal class NavigateToPlayerResultCallback(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
