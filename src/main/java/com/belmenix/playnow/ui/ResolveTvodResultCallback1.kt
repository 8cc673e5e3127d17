/*
 * Passes a Tvod resolution result unchanged to the activity's handlePlayItemResult method.
 */
package com.belmenix.playnow.ui

internal class ResolveTvodResultCallback1(
    private val activity: MainActivity
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        activity.handlePlayItemResult(result)
    }
}
