/*
 * Bound function reference on a LivePlayerOverlayController that takes a list of live items and
 * posts a TaskRunner for the controller's lives adapter through ActivityRestarter, instead of
 * running it at once.
 */
package com.belmenix.playnow.ui.player.overlay.live

import kotlin.jvm.internal.FunctionReferenceImpl
import threading.ActivityRestarter
import app.callbacks2.TaskRunner

internal class LiveItemsUpdater(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // A null argument becomes an empty list, so a task is still posted; a non-list argument
        // throws on the cast.
        val livesToUpdate = (p1 as List<*>?) ?: emptyList<Any?>()

        val adapter = (receiver as LivePlayerOverlayController).livesAdapter
        val task = TaskRunner(adapter, livesToUpdate, null, 5)
        ActivityRestarter.post { task() }
        return Unit
    }
}
