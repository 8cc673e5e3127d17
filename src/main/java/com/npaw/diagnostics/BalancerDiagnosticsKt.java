package com.npaw.diagnostics;

import java.util.Set;

import kotlin.collections.c1_2;

import pn.d_2;

public final class BalancerDiagnosticsKt {
    /**
     * Balancer diagnostics require only the "cdn" event.
     */
    static final @d_2 Set<String> mandatoryCDNEvents = c1_2.f("cdn");
}
