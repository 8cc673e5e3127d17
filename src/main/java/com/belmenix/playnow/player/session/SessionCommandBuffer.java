package com.belmenix.playnow.player.session;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.k_2;

public final class SessionCommandBuffer
implements SessionChannelHolder {

    /**
     * Capacity 1 with DROP_LATEST: once the buffer is full, newer commands are dropped instead of
     * suspending.
     */
    public final kotlinx.coroutines.channels.b_2 commands = k_2.a(1, BufferOverflow.DROP_LATEST, 4);
}
