/*
 * Wraps a video type and a flag in a Pair.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.Video

fun createPair(type: Video.Type?, flag: Boolean): Pair<Video.Type?, Boolean?> = Pair(type, flag)
