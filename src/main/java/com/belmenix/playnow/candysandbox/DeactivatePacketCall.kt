/*
 * Wraps the deactivation worker as a blocking call that returns a retrofit Response; the work runs
 * on Background while this thread waits.
 */
package com.belmenix.playnow.candysandbox

import com.belmenix.common.util.concurrent.Background
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal class DeactivatePacketCall(
    private val packetId: Long,
) : () -> Response<Void?> {

    override operator fun invoke(): Response<Void?> {
        val latch = CountDownLatch(1)
        val resp: Ref.ObjectRef<Response<Void?>> = Ref.ObjectRef()

        Background.execute(
            DeactivatePacketWorker(
                packetId = packetId,
                resp = resp,
                latch = latch,
            ),
        )
        // Waits for the worker's countDown, which follows its write to resp.
        latch.await()
        return resp.element!!
    }
}
