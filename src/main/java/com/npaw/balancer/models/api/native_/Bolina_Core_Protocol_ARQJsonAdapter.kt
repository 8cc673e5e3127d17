/*
 * Converts Bolina.Core.Protocol.ARQ to and from a JSON object whose keys lossy_block_percentage
 * and first_allowed_block hold lossyBlockPercentage and firstAllowedBlockNumber, with a single
 * nullable Int delegate from Moshi serving both values.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

internal class Bolina_Core_Protocol_ARQJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bolina.Core.Protocol.ARQ>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lossy_block_percentage", "first_allowed_block")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "lossyBlockPercentage")

  /**
   * Keys may come in any order; a missing key leaves its property null, a repeated key keeps the
   * last value, and other keys are skipped with their values, so {"first_allowed_block": 3, "x":
   * true} gives lossyBlockPercentage null and firstAllowedBlockNumber 3.
   */
  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.ARQ {
    var lossyBlockPercentage: Int? = null
    var firstAllowedBlockNumber: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lossyBlockPercentage = nullableIntAdapter.fromJson(reader)
        1 -> firstAllowedBlockNumber = nullableIntAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.ARQ(
        lossyBlockPercentage = lossyBlockPercentage,
        firstAllowedBlockNumber = firstAllowedBlockNumber
    )
  }

  /**
   * Throws on a null ARQ rather than writing JSON null, then writes both keys in options order.
   */
  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.ARQ?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lossy_block_percentage")
    nullableIntAdapter.toJson(writer, value.lossyBlockPercentage)
    writer.name("first_allowed_block")
    nullableIntAdapter.toJson(writer, value.firstAllowedBlockNumber)
    writer.endObject()
  }

  /**
   * 46 is the exact length: 21 for the prefix, 24 for the type name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.ARQ").append(')') }
}
