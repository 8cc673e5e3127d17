/*
 * Runs deactivation for DeactivatePacketCall: the Result of markPacketInactive becomes a retrofit
 * Response in the shared holder, then the waiting caller is released.
 */
package com.belmenix.playnow.candysandbox

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import retrofit2.Response

internal class DeactivatePacketWorker(
    private val packetId: Long,
    private val resp: Ref.ObjectRef<Response<Void?>>,
    private val latch: CountDownLatch,
) : () -> Unit {

    override operator fun invoke() {
        FakeCandyDataCenter.markPacketInactive(packetId)
            .onSuccess {
                resp.element = Response.success(null)
            }
            .onFailure {
                // Every failure maps to status 500, with the exception text in the body.
                resp.element = Response.error(
                    500,
                    ResponseBody.create(
                        "application/json".toMediaType(),
                        "\"message\":\"${it.toString() ?: "unknown exception"}\"",
                    ),
                )
            }
        // Done after resp is set, so the awaiting thread reads the stored response.
        latch.countDown()
    }
}
