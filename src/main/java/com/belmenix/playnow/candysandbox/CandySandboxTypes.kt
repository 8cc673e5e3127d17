package com.belmenix.playnow.candysandbox

import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import okhttp3.Request
import okio.Timeout
import org.threeten.bp.Duration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/** The points the sandbox subscriber holds on the service account and on the pool account. */
data class CandyState(
    val pointsPerServiceAccount: CandyPointsDto,
    val pointsPerPoolAccount: CandyPointsDto,
)

/** The points that would be left ([balance]) after [packetDigest] is taken; may be negative. */
data class PointsCheck(val packetDigest: PacketDigest, val balance: Int) {
    val isNotSnegative: Boolean get() = balance >= 0
}

/**
 * A Retrofit [Call] answered locally: after [delay], [action] runs and its result becomes the
 * response (an empty body) or the failure.
 */
class DelayedCall(
    private val delay: Duration,
    private val action: () -> Result<Unit>,
) : Call<Void> {
    @Volatile private var executed = false
    @Volatile private var canceled = false
    private var future: Future<*>? = null

    override fun execute(): Response<Void> {
        executed = true
        Thread.sleep(delay.toMillis())
        action().getOrThrow()
        return Response.success(null)
    }

    override fun enqueue(callback: Callback<Void>) {
        executed = true
        future = scheduler.schedule({
            if (canceled) return@schedule
            action().fold(
                { callback.onResponse(this, Response.success(null)) },
                { callback.onFailure(this, it) }
            )
        }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    override fun isExecuted(): Boolean = executed

    override fun cancel() {
        canceled = true
        future?.cancel(false)
    }

    override fun isCanceled(): Boolean = canceled

    override fun clone(): Call<Void> = DelayedCall(delay, action)

    override fun request(): Request = Request.Builder().url("http://localhost/candy-sandbox").build()

    override fun timeout(): Timeout = Timeout.NONE

    private companion object {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
    }
}
