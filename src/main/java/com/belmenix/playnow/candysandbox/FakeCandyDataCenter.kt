/*
 * Simulates a candy points account in memory. Callers push a CandyState and the active and
 * inactive packet lists into the LiveData fields. An observer set up in init turns them into pool,
 * in-use, for-use and cyclic totals in candyPoints, then refreshes each active packet's
 * ALLOWED_FOR_DEACTIVATION flag against the new balance, which can feed a changed list back into
 * the observer. activatePacket and deactivatePacket change packet statuses after a delay, and the
 * direct LiveData.value writes they lead to must happen on the main thread.
 */
package com.belmenix.playnow.candysandbox

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.mergeThree
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest
import org.threeten.bp.Duration
import retrofit2.Call
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object FakeCandyDataCenter {

    val enabled = MutableLiveData<Boolean>().also { liveData ->
        liveData.safeSetValue(false)
    }

    val candyState: MutableLiveData<CandyState> = MutableLiveData()
    val activePackets: MutableLiveData<List<PacketDigest>> = MutableLiveData()
    val inactivePackets: MutableLiveData<List<PacketDigest>> = MutableLiveData()
    val candyPoints: MutableLiveData<Map<CandyPointsDto.Type, CandyPointsDto>> = MutableLiveData()

    /**
     * A single thread, so delayed activations and their callbacks run one after another in
     * scheduling order.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    init {
        // Recomputes the candy points whenever the state or one of the packet lists changes
        distinct(mergeThree(candyState, activePackets, inactivePackets, ::Triple)).observeForever {
            // Nothing is computed until a state exists; missing packet lists count as empty.
            val state = it?.first ?: return@observeForever
            val active = it.second ?: emptyList()
            val inactive = it.third ?: emptyList()
            // Sums fixedMbsPoints of the first product of each active-list packet holding any of
            // the five statuses. For example, two such packets at 10 and 20 give 30; a packet
            // whose first product is not a SpecialProductDigest adds 0.
            val activeCnt = active.sumBy { digest ->
                if (digest.hasStatusIn(
                        PacketDigest.Status.ACTIVE,
                        PacketDigest.Status.ACTIVE_HARD,
                        PacketDigest.Status.ACTIVE_ON_ACCOUNT,
                        PacketDigest.Status.IN_PROGRESS_DEACTIVATION,
                        PacketDigest.Status.WAITING_FOR_DEACTIVATION
                    )
                ) {
                    (digest.products.firstOrNull() as? SpecialProductDigest)?.fixedMbsPoints?.toInt() ?: 0
                } else 0
            }
            // With 100 per service account, activeCnt 30 and 20 per pool account, the pool total
            // is 150; a negative sum is clamped to 0.
            val poolPoints = ((state.pointsPerServiceAccount.numValue.getOrNull() ?: 0)
                .plus(activeCnt)
                .plus(state.pointsPerPoolAccount.numValue.getOrNull() ?: 0)).coerceAtLeast(0)
            val poolAllPoints = CandyPointsDto(
                pointsType = CandyPointsDto.Type.POOL,
                formattedValue = "$poolPoints PKT"
            )
            // The same five statuses are checked here, but on the inactive list and summing
            // resolvedPrice, so this total can be non-zero only while such a packet still carries
            // an active-like status there.
            val inUsePoints = inactive.sumBy { packetDigest ->
                if (packetDigest.hasStatusIn(
                        PacketDigest.Status.ACTIVE,
                        PacketDigest.Status.ACTIVE_HARD,
                        PacketDigest.Status.ACTIVE_ON_ACCOUNT,
                        PacketDigest.Status.IN_PROGRESS_DEACTIVATION,
                        PacketDigest.Status.WAITING_FOR_DEACTIVATION
                    )
                ) packetDigest.resolvedPrice.getOrNull()?.toInt() ?: 0 else 0
            }.coerceAtLeast(0)
            val poolInUsePoints = CandyPointsDto(
                pointsType = CandyPointsDto.Type.IN_USE,
                formattedValue = "$inUsePoints PKT"
            )
            // Reads numValue back from the two DTOs just built rather than using poolPoints and
            // inUsePoints directly. With 150 and 40 this gives 110; it never goes below 0.
            val poolAvailablePoints = CandyPointsDto(
                pointsType = CandyPointsDto.Type.FOR_USE,
                formattedValue = "${((poolAllPoints.numValue.getOrNull() ?: 0) - (poolInUsePoints.numValue.getOrNull() ?: 0))
                    .coerceAtLeast(0)} PKT"
            )
            val cyclicPoints = CandyPointsDto(
                pointsType = CandyPointsDto.Type.ADDITIONAL_CYCLIC,
                formattedValue = "${activeCnt.coerceAtLeast(0)} PKT"
            )
            // associateBy keeps the last entry for a repeated type, so if either state DTO shares
            // a type with a computed one, the state's value wins.
            candyPoints.value = listOf(
                poolAllPoints,
                poolInUsePoints,
                poolAvailablePoints,
                cyclicPoints,
                state.pointsPerServiceAccount,
                state.pointsPerPoolAccount
            ).associateBy { points -> points.pointsType }
            // Runs after candyPoints is set so the balance check sees the totals just computed.
            updateDeactivationStatus()
        }
    }

    /**
     * Sets LiveData.value directly, so it must be called on the main thread; on success the
     * observer recomputes points for the new lists.
     */
    internal fun markPacketInactive(id: Long): Result<Unit> {
        val activePackets = activePackets.value?.toMutableList() ?: mutableListOf<PacketDigest>()
        val inactivePackets = inactivePackets.value?.toMutableList() ?: mutableListOf<PacketDigest>()

        // The active list is searched first; an id in both lists is still updated in both below.
        val item = (activePackets.find { it.id == id }) ?: inactivePackets.find { it.id == id }
        ?: return Result.failure(MbProcessException("Packet not found"))

        val statuses = item.statuses
        val allowedForDeactivation = statuses?.any { s -> s == PacketDigest.Status.ALLOWED_FOR_DEACTIVATION }
            ?: false

        if (!allowedForDeactivation) return Result.failure(MbProcessException("Packet not allowed for deactivation"))

        // Only BILLING_POINTS packets need enough points; other special types and plain products
        // skip the check.
        when ((item.products.firstOrNull() as? SpecialProductDigest)?.specialType) {
            SpecialProduct.Type.BILLING_POINTS -> checkPointsBalance(item, candyPoints.value ?: emptyMap()).let {
                if (!it.isNotSnegative) return Result.failure(PointPacketDeactivationImpossible(it))
            }
            else -> {}
        }

        val deactivated = item.copy(
            statuses = listOf(
                PacketDigest.Status.INACTIVE,
                PacketDigest.Status.ALLOWED_FOR_ACTIVATION
            )
        )

        // The old entry is removed and the copy appended, so a deactivated packet moves to the end
        // of its list.
        val p = activePackets.indexOfFirst { it.id == id }
        if (p != -1) {
            activePackets.removeAt(p)
            activePackets.add(deactivated)
        }
        val q = inactivePackets.indexOfFirst { it.id == id }
        if (q != -1) {
            inactivePackets.removeAt(q)
            inactivePackets.add(deactivated)
        }
        this.activePackets.value = activePackets
        this.inactivePackets.value = inactivePackets
        return Result.success(Unit)
    }

    /**
     * Returns FOR_USE minus the packet's fixedMbsPoints minus IN_USE, with missing entries read as
     * 0. With 110, 20 and 40 the result is 50.
     */
    private fun checkPointsBalance(packetDigest: PacketDigest, x: Map<CandyPointsDto.Type, CandyPointsDto>): PointsCheck {
        val currentPointsBalance = x[CandyPointsDto.Type.FOR_USE]?.numValue?.getOrNull() ?: 0
        val currentPointsInUse = x[CandyPointsDto.Type.IN_USE]?.numValue?.getOrNull() ?: 0
        val menuItemUsage = (packetDigest.products.firstOrNull() as? SpecialProductDigest)?.fixedMbsPoints?.toInt() ?: 0
        return PointsCheck(packetDigest, currentPointsBalance - menuItemUsage - currentPointsInUse)
    }

    /**
     * While false, every active packet is flagged as allowed for deactivation whatever its
     * balance.
     */
    var deactivationAllowed = false
    private fun updateDeactivationStatus() {

        val poolPoints = candyPoints.value ?: emptyMap()

        // Only packets with statuses get updated. A null statuses list stays null because of the
        // safe call.
        activePackets.value?.map { packetDigest ->

            // Only active packets get their deactivation status updated
            if ((packetDigest.statuses?.any { s -> s == PacketDigest.Status.ACTIVE } ?: false).not())
                return@map packetDigest

            checkPointsBalance(packetDigest, poolPoints).let {
                packetDigest.copy(
                    statuses = packetDigest.statuses?.run {
                        // toSet drops duplicate statuses before adding the flag. List.minus
                        // removes only the first matching entry.
                        if (it.isNotSnegative || deactivationAllowed.not()) {
                            toSet().plus(PacketDigest.Status.ALLOWED_FOR_DEACTIVATION).toList()
                        } else {
                            minus(PacketDigest.Status.ALLOWED_FOR_DEACTIVATION)
                        }
                    }
                )
            }
        }?.also {
            // Writing only when the mapped list differs stops the observer from re-entering this
            // method forever, because each write triggers another recompute.
            if (it != activePackets.value)
                activePackets.value = it
        }
    }

    fun activatePacket(id: Long, netCallDelay: Duration, cbk: (Result<Unit>) -> Unit) {
        Background.execute {
            // After the delay the lists are read and updated on the main thread; cbk still runs on
            // the scheduler thread.
            scheduler.schedule(Runnable {
                Handler(Looper.getMainLooper()).post {
                    val packet = activePackets.value?.find { it.id == id }
                        ?: inactivePackets.value?.find { it.id == id }
                    if (packet == null) {
                        scheduler.execute { cbk(Result.failure(MbProcessException("Packet not found"))) }
                    } else {
                        // Statuses are replaced outright; the observer re-adds deactivation flags once
                        // the new value is set.
                        val activated = packet.copy(statuses = listOf(PacketDigest.Status.ACTIVE))
                        // Unlike markPacketInactive, this keeps each packet's position in its
                        // list.
                        activePackets.value = activePackets.value.orEmpty().map { if (it.id == id) activated else it }
                        inactivePackets.value = inactivePackets.value.orEmpty().map { if (it.id == id) activated else it }
                        scheduler.execute { cbk(Result.success(Unit)) }
                    }
                }
            }, netCallDelay.toMillis(), TimeUnit.MILLISECONDS)
        }
    }

    /**
     * The returned Call wraps markPacketInactive, so its failures come from the not-found,
     * not-allowed and points-balance checks there.
     */
    fun deactivatePacket(id: Long, netCallDelay: Duration): Call<Void> =
        DelayedCall(
            netCallDelay
        ) { markPacketInactive(id) }
}
