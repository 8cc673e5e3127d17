/*
 * Final class that declares no members, so it exposes nothing callable.
 */
package com.belmenix.playnow.api.v2.common.dto;

public final class VideosKt {
}
