/*
 * Reads and writes the top-level Parser object, whose only recognised key is "cache", and hands
 * the nested value to the Cache adapter that Moshi supplies. fromJson keeps the last "cache" value
 * seen, skips every other key together with its value, and rejects a JSON null or a missing
 * "cache".
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ParserJsonAdapter(moshi: Moshi) : JsonAdapter<Parser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cache")

  private val cacheAdapter: JsonAdapter<Parser.Cache> = moshi.adapter(com.npaw.balancer.models.cdn.Parser.Cache::class.java, emptySet(),
      "cache")

  override fun fromJson(reader: JsonReader): Parser {
    var cache: com.npaw.balancer.models.cdn.Parser.Cache? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cache = cacheAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cache", "cache",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected once the whole object has been consumed, so the
    // missing-property error is raised after endObject.
    return Parser(
        cache = cache ?: throw Util.missingProperty("cache", "cache", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cache")
    cacheAdapter.toJson(writer, value_.cache)
    writer.endObject()
  }

  /**
   * The capacity of 28 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Parser").append(')') }
}
