/*
 * Hands the Vod resolution result unchanged to the activity's shared handlePlayItemResult.
 */
package com.belmenix.playnow.ui

internal class ResolveVodResultCallback(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
