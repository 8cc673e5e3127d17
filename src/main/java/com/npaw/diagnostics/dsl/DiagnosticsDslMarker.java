/*
 * Kotlin DSL marker, retained at runtime, for types and type uses; inside a marked builder,
 * members of an outer marked receiver cannot be reached implicitly.
 */
package com.npaw.diagnostics.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.DslMarker;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
@DslMarker
@interface DiagnosticsDslMarker {}
