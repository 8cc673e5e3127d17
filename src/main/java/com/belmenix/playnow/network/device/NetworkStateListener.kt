package com.belmenix.playnow.network.device

import androidx.lifecycle.LiveData
import yj.ConnectionState

/** Follows the network connection of the device. */
interface NetworkStateListener {
    /** The state now; reading it queries the system again. */
    val connectionState: ConnectionState

    /** Every change of the state. */
    val connectionStateLive: LiveData<ConnectionState>
}
