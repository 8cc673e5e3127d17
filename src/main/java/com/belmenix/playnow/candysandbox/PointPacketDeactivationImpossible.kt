/*
 * Deactivation refusal that carries the related PointsCheck as its details.
 */
package com.belmenix.playnow.candysandbox

class PointPacketDeactivationImpossible(
    val details: PointsCheck
) : MbProcessException("Deactivation not allowed because of purchased product packets")
