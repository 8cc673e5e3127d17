package com.npaw.diagnostics.dsl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.DslMarker;

/**
 * Kotlin DslMarker stops outer marked receivers being implicitly reachable inside nested blocks.
 */
@Retention(RetentionPolicy.RUNTIME)
@DslMarker
@interface DiagnosticsDslMarker {}
