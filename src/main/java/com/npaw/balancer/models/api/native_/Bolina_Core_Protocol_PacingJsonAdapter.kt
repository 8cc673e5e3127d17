/*
 * Converts Bolina.Core.Protocol.Pacing to and from JSON with Moshi, mapping four snake_case keys
 * onto four nullable Int properties. One shared nullable Int adapter reads and writes every field,
 * and the options table fixes the index each key maps to in fromJson.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Bolina_Core_Protocol_PacingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Bolina.Core.Protocol.Pacing>() {
  /**
   * The order of these names sets the index selectName returns, so the when branches in fromJson
   * must stay in step with it; for example "coded_max_packets" is index 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time", "max_packets",
      "app_limit_max_packets", "coded_max_packets")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "time")

  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.Pacing {
    // A key missing from the JSON leaves its variable null, and that null is passed explicitly to
    // the constructor, so no default value of the class is used.
    var time: Int? = null
    var maxPackets: Int? = null
    var maxPacketsDuringAppLimit: Int? = null
    var maxCodedPackets: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> time = nullableIntAdapter.fromJson(reader)
        1 -> maxPackets = nullableIntAdapter.fromJson(reader)
        2 -> maxPacketsDuringAppLimit = nullableIntAdapter.fromJson(reader)
        3 -> maxCodedPackets = nullableIntAdapter.fromJson(reader)
        else -> {
          // selectName gives -1 for a key not in options; skipping both name and value drops
          // unknown keys without failing the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.Pacing(
        time = time,
        maxPackets = maxPackets,
        maxPacketsDuringAppLimit = maxPacketsDuringAppLimit,
        maxCodedPackets = maxCodedPackets
    )
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.Pacing?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    nullableIntAdapter.toJson(writer, value.time)
    writer.name("max_packets")
    nullableIntAdapter.toJson(writer, value.maxPackets)
    writer.name("app_limit_max_packets")
    nullableIntAdapter.toJson(writer, value.maxPacketsDuringAppLimit)
    writer.name("coded_max_packets")
    nullableIntAdapter.toJson(writer, value.maxCodedPackets)
    writer.endObject()
  }

  /**
   * The capacity of 49 is 21 characters of "GeneratedJsonAdapter(", 27 of the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.Pacing").append(')') }
}
