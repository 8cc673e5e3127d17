/*
 * Singleton four-argument function reference to the Quadruple constructor, typing its arguments as
 * three nullable Booleans and a nullable PlayState.
 */
package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple
import kotlin.jvm.internal.FunctionReferenceImpl

internal object PlayStateQuadrupleFactory : FunctionReferenceImpl(
    4,
    Quadruple::class.java,
    "<init>",
    "<init>(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V",
    0
), (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ) : Quadruple<Boolean?, Boolean?, Boolean?, PlayState?> {
        // Arguments keep their order; each cast throws if a non-null value has the wrong type,
        // while nulls pass through.
        return Quadruple(
            p1 as Boolean?,
            p2 as Boolean?,
            p3 as Boolean?,
            p4 as PlayState?,
        )
    }
}
