/*
 * Holds a one-slot channel of Result<VideoSession> events; when the slot is full, a send does not
 * suspend and the newer event is dropped.
 */
package com.belmenix.playnow.player.session;

import com.belmenix.playnow.api.v2.player.dto.VideoSession;
import kotlin.Result;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

public final class SessionEventBuffer
implements SessionChannelHolder {

    public final Channel<Result<VideoSession>> events = ChannelKt.Channel(1, BufferOverflow.DROP_LATEST, null);
}
