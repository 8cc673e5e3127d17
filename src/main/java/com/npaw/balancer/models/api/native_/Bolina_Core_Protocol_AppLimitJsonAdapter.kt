/*
 * Converts Bolina.Core.Protocol.AppLimit to and from a JSON object holding three doubles, two
 * integers and a nested decrease object. Here "decrease" maps to the AppLimit.Decrease type rather
 * than Protocol.Decrease, even though Protocol uses the same key, so the nested delegate is
 * requested for that inner class. fromJson gathers values in any key order, and toJson writes the
 * six keys in options order.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

internal class Bolina_Core_Protocol_AppLimitJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bolina.Core.Protocol.AppLimit>() {
  /**
   * Positions here are the indices that the when branches in fromJson match (0 for
   * detection_factor through 5 for decrease), so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "detection_factor",
      "extra_used_tokens",
      "min_tokens",
      "latency_threshold",
      "plr_threshold",
      "decrease")

  /**
   * Serves detection_factor, latency_threshold and plr_threshold, despite the single name passed
   * to Moshi.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "detectionFactor")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "extraUsedTokens")

  private val nullableDecreaseAdapter:
      JsonAdapter<Bolina.Core.Protocol.AppLimit.Decrease?> =
      moshi.adapter(Bolina.Core.Protocol.AppLimit.Decrease::class.java,
      emptySet(), "decrease")

  /**
   * Absent keys leave their property null and unknown keys are skipped with their values;
   * {"min_tokens": 4, "plr_threshold": 0.05} sets minTokens = 4 through index 2 and plrThreshold =
   * 0.05 through index 4, and everything else stays null.
   */
  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.AppLimit {
    var detectionFactor: Double? = null
    var extraUsedTokens: Int? = null
    var minTokens: Int? = null
    var latencyThreshold: Double? = null
    var plrThreshold: Double? = null
    var decrease: Bolina.Core.Protocol.AppLimit.Decrease? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> detectionFactor = nullableDoubleAdapter.fromJson(reader)
        1 -> extraUsedTokens = nullableIntAdapter.fromJson(reader)
        2 -> minTokens = nullableIntAdapter.fromJson(reader)
        3 -> latencyThreshold = nullableDoubleAdapter.fromJson(reader)
        4 -> plrThreshold = nullableDoubleAdapter.fromJson(reader)
        5 -> decrease = nullableDecreaseAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.AppLimit(
        detectionFactor = detectionFactor,
        extraUsedTokens = extraUsedTokens,
        minTokens = minTokens,
        latencyThreshold = latencyThreshold,
        plrThreshold = plrThreshold,
        decrease = decrease
    )
  }

  /**
   * Throws on a null AppLimit instead of writing JSON null; the nested decrease goes to its
   * delegate as it is, even when null.
   */
  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.AppLimit?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("detection_factor")
    nullableDoubleAdapter.toJson(writer, value.detectionFactor)
    writer.name("extra_used_tokens")
    nullableIntAdapter.toJson(writer, value.extraUsedTokens)
    writer.name("min_tokens")
    nullableIntAdapter.toJson(writer, value.minTokens)
    writer.name("latency_threshold")
    nullableDoubleAdapter.toJson(writer, value.latencyThreshold)
    writer.name("plr_threshold")
    nullableDoubleAdapter.toJson(writer, value.plrThreshold)
    writer.name("decrease")
    nullableDecreaseAdapter.toJson(writer, value.decrease)
    writer.endObject()
  }

  /**
   * 51 = 21 + 29 + 1 characters, the exact length of the result.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.AppLimit").append(')') }
}
