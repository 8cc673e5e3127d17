/*
 * Builds a Quadruple from two flags, a nullable live digest and a fourth flag, in argument order.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple

fun createQuadruple(first: Boolean, second: Boolean, digest: SpecLiveDigest?, fourth: Boolean): Quadruple<Boolean, Boolean, SpecLiveDigest?, Boolean> =
Quadruple(first, second, digest, fourth)
