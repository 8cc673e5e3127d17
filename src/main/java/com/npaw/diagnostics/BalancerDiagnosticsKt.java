/*
 * Holds the event-name set treated as mandatory for CDN balancing, which contains only "cdn".
 */
package com.npaw.diagnostics;

import java.util.Set;

import kotlin.collections.SetsKt;

import androidx.annotation.NonNull;

public final class BalancerDiagnosticsKt {
    static final @NonNull Set<String> mandatoryCDNEvents = SetsKt.setOf("cdn");
}
