/*
 * Converts Bolina.Core.Protocol.AppLimit.Decrease to and from a JSON object with the two double
 * keys latency_threshold and plr_threshold, using one nullable Double delegate from Moshi for
 * both.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

internal class Bolina_Core_Protocol_AppLimit_DecreaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bolina.Core.Protocol.AppLimit.Decrease>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latency_threshold", "plr_threshold")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "latencyThreshold")

  /**
   * Either key may be absent or repeated: an absent key leaves null and the last repeat wins, so
   * {"plr_threshold": 0.1, "plr_threshold": 0.2} gives plrThreshold = 0.2 with latencyThreshold
   * null. Any other key is skipped together with its value.
   */
  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.AppLimit.Decrease {
    var latencyThreshold: Double? = null
    var plrThreshold: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> latencyThreshold = nullableDoubleAdapter.fromJson(reader)
        1 -> plrThreshold = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.AppLimit.Decrease(
        latencyThreshold = latencyThreshold,
        plrThreshold = plrThreshold
    )
  }

  /**
   * Rejects a null Decrease, then writes both names in options order and passes null properties to
   * the Double delegate unchanged.
   */
  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.AppLimit.Decrease?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latency_threshold")
    nullableDoubleAdapter.toJson(writer, value.latencyThreshold)
    writer.name("plr_threshold")
    nullableDoubleAdapter.toJson(writer, value.plrThreshold)
    writer.endObject()
  }

  /**
   * 60 = 21 + 38 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.AppLimit.Decrease")
      .append(')') }
}
