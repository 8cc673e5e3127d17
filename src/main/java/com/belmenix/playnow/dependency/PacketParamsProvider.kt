/*
 * Wraps a packet id as a Koin parameters supplier that returns parametersOf(packetId) on each
 * call.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class PacketParamsProvider(val packetId: Long) : () -> ParametersHolder {
    override fun invoke() = parametersOf(packetId)
}
