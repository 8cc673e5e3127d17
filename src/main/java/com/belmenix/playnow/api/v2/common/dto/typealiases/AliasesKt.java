/*
 * Empty final class with no members, fields or behaviour.
 */
package com.belmenix.playnow.api.v2.common.dto.typealiases;

public final class AliasesKt {
}
