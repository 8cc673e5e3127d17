/*
 * Routes a product resolution result, success or failure, into MainActivity.handlePlayItemResult.
 */
package com.belmenix.playnow.ui

internal class ResolveProductResultCallback(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
