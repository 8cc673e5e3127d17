/*
 * Converts the cache object's optional "hit" and "miss" keys to and from StringMatcher values
 * through one shared adapter, which Moshi resolves for the sealed type. A missing key, a JSON null
 * or an unrecognised type label leaves that matcher null, which Cache.status treats as
 * unconfigured, and any other key is skipped.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Parser_CacheJsonAdapter(moshi: Moshi) : JsonAdapter<Parser.Cache>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hit", "miss")

  /**
   * The "hitMatcher" name only labels errors, and the same adapter also reads and writes
   * missMatcher.
   */
  private val nullableStringMatcherAdapter: JsonAdapter<Parser.StringMatcher?> =
      moshi.adapter(Parser.StringMatcher::class.java, emptySet(), "hitMatcher")

  override fun fromJson(reader: JsonReader): Parser.Cache {
    var hitMatcher: Parser.StringMatcher? = null
    var missMatcher: Parser.StringMatcher? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, unlike the required fields in the other adapters, and a
        // repeated key overwrites the earlier value.
        0 -> hitMatcher = nullableStringMatcherAdapter.fromJson(reader)
        1 -> missMatcher = nullableStringMatcherAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Parser.Cache(
        hitMatcher = hitMatcher,
        missMatcher = missMatcher
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parser.Cache?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hit")
    nullableStringMatcherAdapter.toJson(writer, value_.hitMatcher)
    writer.name("miss")
    nullableStringMatcherAdapter.toJson(writer, value_.missMatcher)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Parser.Cache").append(')') }
}
