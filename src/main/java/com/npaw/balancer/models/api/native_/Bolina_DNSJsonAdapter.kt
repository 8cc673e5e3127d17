/*
 * Converts Bolina.DNS to and from JSON with Moshi, where the single key "external_dns" holds a
 * nullable string.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Bolina_DNSJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Bolina.DNS>() {
  private val options: JsonReader.Options = JsonReader.Options.of("external_dns")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "externalDNS")

  override fun fromJson(reader: JsonReader): Bolina.DNS {
    var externalDNS: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null and a missing key both leave externalDNS null, and if the key repeats, the
        // last value wins.
        0 -> externalDNS = nullableStringAdapter.fromJson(reader)
        else -> {
          // Other keys are skipped, name then value, so extra fields in the JSON do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.DNS(
        externalDNS = externalDNS
    )
  }

  override fun toJson(writer: JsonWriter, value: Bolina.DNS?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("external_dns")
    nullableStringAdapter.toJson(writer, value.externalDNS)
    writer.endObject()
  }

  /**
   * The capacity of 32 is 21 characters of "GeneratedJsonAdapter(", 10 of "Bolina.DNS" and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Bolina.DNS").append(')') }
}
