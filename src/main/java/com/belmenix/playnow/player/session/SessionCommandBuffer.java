/*
 * Holds a one-slot channel of Result<Unit> commands; with DROP_LATEST, a send while the slot is
 * full returns at once and discards the new element.
 */
package com.belmenix.playnow.player.session;

import kotlin.Result;
import kotlin.Unit;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

public final class SessionCommandBuffer
implements SessionChannelHolder {

    public final Channel<Result<Unit>> commands = ChannelKt.Channel(1, BufferOverflow.DROP_LATEST, null);
}
