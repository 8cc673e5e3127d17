/*
 * Simulates packet activation against the in-memory lists in FakeCandyDataCenter and reports the
 * outcome through a callback. Invoking it applies the change at once on the calling thread and
 * only delays delivering the result on the shared scheduler. The rule used depends on whether the
 * packet's first product is a billing-points special product; success replaces the packet with a
 * copy marked active and allowed for deactivation.
 */
package com.belmenix.playnow.candysandbox

import android.util.Log
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration

internal class ActivatePacket(
    private val delay: Duration,
    private val id: Long,
    private val cbk: (Result<Unit>) -> Unit,
) : () -> Unit {

    override operator fun invoke() {
        // Observers see the list change immediately; cbk receives this same result only after
        // delay.
        val result = performActivation(id)
        FakeCandyDataCenter.scheduler.schedule(
            { cbk(result) },
            delay.toMillis(),
            TimeUnit.MILLISECONDS,
        )
    }

    companion object {
        private fun performActivation(id: Long): Result<Unit> {
            // Copies keep the stored lists untouched until setValue, which then gets a new list; a
            // null value counts as empty.
            var currentActive = FakeCandyDataCenter.activePackets.value.orEmpty().toMutableList()
            var currentInactive = FakeCandyDataCenter.inactivePackets.value.orEmpty().toMutableList()

            // Active packets are searched first, so an id present in both lists resolves to the
            // active entry.
            val packet = currentActive.firstOrNull { it.id == id }
                ?: currentInactive.firstOrNull { it.id == id }
                ?: return Result.failure(MbProcessException("Packet not found"))

            val isPointsPacket =
                (packet.products.firstOrNull() as? SpecialProductDigest)?.type == SpecialProduct.Type.BILLING_POINTS
            // A null status counts as not allowed.
            val allowedForActivation = packet.status?.contains(PacketDigest.Status.ALLOWED_FOR_ACTIVATION)
                ?: false

            return if (isPointsPacket) {
                if (allowedForActivation) {
                    val updatedPacket = packet.copy(
                        status = arrayListOf(
                            PacketDigest.Status.ACTIVE,
                            PacketDigest.Status.ALLOWED_FOR_DEACTIVATION,
                        ),
                    )

                    val index = currentActive.indexOfFirst { it.id == id }

                    // Remove-then-add moves the updated packet to the end of the list.
                    currentActive.removeAt(index)
                    currentActive.add(updatedPacket)

                    FakeCandyDataCenter.activePackets.setValue(currentActive)

                    Result.success(Unit)
                } else {
                    Result.failure(MbProcessException("Not allowed for activation"))
                }
            } else {
                if (allowedForActivation) {
                    // Missing points data and a missing price both default to 0, so an unpriced
                    // packet passes whenever the balance is not negative.
                    val currentCandyPoints = FakeCandyDataCenter.candyPoints
                        .value
                        ?.get(CandyPointsDto.Type.FOR_USE)
                        ?.amount()
                        ?.getOrNull()
                        ?: 0
                    val requiredPoints = packet.pointsPrice().getOrNull()?.toInt() ?: 0

                    // For example, a price of 50 against 40 points fails with
                    // NotEnoughPointsForProductPacketActivation; 40 against 40 succeeds.
                    if (requiredPoints <= currentCandyPoints) {
                        val index = currentInactive.indexOfFirst { it.id == id }

                        val updatedPacket = packet.copy(
                            status = arrayListOf(
                                PacketDigest.Status.ACTIVE,
                                PacketDigest.Status.ALLOWED_FOR_DEACTIVATION,
                            ),
                        )

                        currentInactive.removeAt(index)
                        currentInactive.add(updatedPacket)

                        FakeCandyDataCenter.inactivePackets.setValue(currentInactive)

                        Result.success(Unit)
                    } else {
                        Log.d("Problem11", "NotEnoughPointsForProductPacketActivation")
                        Result.failure(NotEnoughPointsForProductPacketActivation())
                    }
                } else {
                    Result.failure(MbProcessException("Not allowed for activation"))
                }
            }
        }
    }
}
