/*
 * Converts Bolina.Core.Protocol.Decrease, the type stored under Protocol's "decrease" key, to and
 * from a JSON object with four double keys: latency_threshold, plr_threshold, alpha and beta. One
 * nullable Double delegate serves all four values; fromJson accepts them in any order, and toJson
 * emits them in options order.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

internal class Bolina_Core_Protocol_DecreaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bolina.Core.Protocol.Decrease>() {
  /**
   * Indices 0 to 3 here must match the when branches in fromJson; appending a key needs a new
   * branch, and reordering swaps values without any error, for example alpha and beta.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "latency_threshold",
      "plr_threshold",
      "alpha",
      "beta")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "latencyThreshold")

  /**
   * Reading {"beta": 0.5, "alpha": 0.8} matches index 3 and then 2, giving alpha = 0.8 and beta =
   * 0.5 with both thresholds null; unmatched keys are skipped along with their values.
   */
  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.Decrease {
    var latencyThreshold: Double? = null
    var plrThreshold: Double? = null
    var alpha: Double? = null
    var beta: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> latencyThreshold = nullableDoubleAdapter.fromJson(reader)
        1 -> plrThreshold = nullableDoubleAdapter.fromJson(reader)
        2 -> alpha = nullableDoubleAdapter.fromJson(reader)
        3 -> beta = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.Decrease(
        latencyThreshold = latencyThreshold,
        plrThreshold = plrThreshold,
        alpha = alpha,
        beta = beta
    )
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.Decrease?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latency_threshold")
    nullableDoubleAdapter.toJson(writer, value.latencyThreshold)
    writer.name("plr_threshold")
    nullableDoubleAdapter.toJson(writer, value.plrThreshold)
    writer.name("alpha")
    nullableDoubleAdapter.toJson(writer, value.alpha)
    writer.name("beta")
    nullableDoubleAdapter.toJson(writer, value.beta)
    writer.endObject()
  }

  /**
   * 51 = 21 + 29 + 1 characters.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.Decrease").append(')') }
}
