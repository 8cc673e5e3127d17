/*
 * Registers StringMatcher subtypes under the JSON "type" label, "list" or "regex"; an unrecognised
 * label decodes to null instead of failing.
 */
@file:JvmName("ParserKt")

package com.npaw.balancer.models.cdn

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

val parserStringMatcherJsonAdapterFactory: PolymorphicJsonAdapterFactory<Parser.StringMatcher> = PolymorphicJsonAdapterFactory
    .of(Parser.StringMatcher::class.java, "type")
    .withSubtype(Parser.ListMatcher::class.java, "list")
    .withSubtype(Parser.RegexMatcher::class.java, "regex")
    .withDefaultValue(null)
