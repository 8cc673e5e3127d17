/*
 * Sends a live resolution result to MainActivity.handlePlayItemResult without inspecting or
 * changing it.
 */
package com.belmenix.playnow.ui

internal class ResolveLiveResultCallback2(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
