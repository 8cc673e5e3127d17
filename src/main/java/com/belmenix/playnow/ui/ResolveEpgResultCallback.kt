/*
 * Passes the EPG resolution result unchanged to MainActivity.handlePlayItemResult, success or
 * failure.
 */
package com.belmenix.playnow.ui

internal class ResolveEpgResultCallback(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
