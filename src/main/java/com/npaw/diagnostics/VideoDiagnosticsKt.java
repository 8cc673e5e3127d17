/*
 * Fixed name sets for video diagnostics: mandatory player and ad events, the wider sets of events
 * that are considered, and the request parameters common to requests.
 */
package com.npaw.diagnostics;

import java.util.Set;

import kotlin.collections.SetsKt;

import androidx.annotation.NonNull;

public final class VideoDiagnosticsKt {
    static final @NonNull Set<String> mandatoryPlayerEvents = SetsKt.setOf(new String[]{"start", "joinTime", "ping", "stop"});
    static final @NonNull Set<String> mandatoryAdEvents = SetsKt.setOf(new String[]{"adStart", "adManifest", "adJoin", "adStop", "adBreakStart", "adQuartile", "adBreakStop"});
    /**
     * The considered player events add pause, resume, seek and bufferUnderrun to the four
     * mandatory ones.
     */
    static final @NonNull Set<String> consideredPlayerEvents = SetsKt.setOf(new String[]{"start", "joinTime", "ping", "pause", "resume", "seek", "bufferUnderrun", "stop"});
    /**
     * Adds adPause, adResume and adBufferUnderrun to the mandatory ad events.
     */
    static final @NonNull Set<String> consideredAdEvents = SetsKt.setOf(new String[]{"adStart", "adManifest", "adJoin", "adStop", "adBreakStart", "adQuartile", "adBreakStop", "adPause", "adResume", "adBufferUnderrun"});
    static final @NonNull Set<String> commonRequestParameters = SetsKt.setOf(new String[]{"accountCode", "code", "sessionRoot", "pluginVersion", "pingTime", "timemark", "triggeredEvents"});
}
