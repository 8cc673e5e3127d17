package com.npaw.diagnostics;

import java.util.Set;

import kotlin.collections.SetsKt;

import pn.d_2;

public final class BalancerDiagnosticsKt {
    /**
     * Balancer diagnostics require only the "cdn" event.
     */
    static final @d_2 Set<String> mandatoryCDNEvents = SetsKt.setOf("cdn");
}
