/*
 * Reads the device's full codec list once, on first use, and turns codec collections into one-line
 * strings for error reports. CodecNames wraps the shared list and both formatters.
 */
package com.belmenix.playnow.utils

import android.media.MediaCodecInfo
import android.media.MediaCodecList

val lazyValue = lazy { MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos }

fun Collection<MediaCodecInfo>.joinNames(): String =
  joinToString(", ") { it.canonicalName }

/**
 * Groups codecs by canonical name and lists each alias whose own name differs from it. For
 * example, codecs "x" and "y" that both have canonical name "x" give "x [AKA y]". Groups are
 * joined with "; ".
 */
fun Collection<MediaCodecInfo>.formatCodecNames(): String =
  groupBy { it.canonicalName }
    .mapValues { (_, codecs) -> codecs.filter { it.name != it.canonicalName } }
    .map { (name, akas) ->
      val akaSuffix = if (akas.isEmpty()) ""
                      else " [AKA ${akas.joinToString(", ") { it.name }}]"
      "$name$akaSuffix"
    }
    .joinToString("; ")

/** The device's codecs and their formatted names, for error reports. */
object CodecNames {
    val names: Lazy<List<MediaCodecInfo>> = lazy { lazyValue.value.toList() }

    fun formatCodecNames(codecs: Collection<MediaCodecInfo>): String = codecs.formatCodecNames()

    fun joinNames(codecs: Collection<MediaCodecInfo>): String = codecs.joinNames()
}
