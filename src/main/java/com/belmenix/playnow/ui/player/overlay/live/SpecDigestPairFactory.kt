/*
 * Singleton two-argument function reference to the Pair constructor, pairing a nullable
 * SpecLiveDigest with a nullable AvailabilityChecker in argument order.
 */
package com.belmenix.playnow.ui.player.overlay.live

import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import kotlin.jvm.internal.FunctionReferenceImpl

internal object SpecDigestPairFactory : FunctionReferenceImpl(
    2,
    Pair::class.java,
    "<init>",
    "<init>(Ljava/lang/Object;Ljava/lang/Object;)V",
    0
), (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) : Pair<SpecLiveDigest?, AvailabilityChecker?> {
        // Nulls pass through; a value of another type throws on its cast.
        return (p1 as SpecLiveDigest?) to (p2 as AvailabilityChecker?)
    }
}
