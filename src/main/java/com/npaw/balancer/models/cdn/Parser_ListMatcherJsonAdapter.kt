/*
 * Reads and writes a list matcher with a required "header" string and a required "pattern" array
 * of strings. Keys may come in any order, and the "type" label that the polymorphic factory reads
 * also reaches this reader, where it is skipped as unknown. A JSON null throws as soon as that key
 * is read, while a missing key throws only after the object ends.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Parser_ListMatcherJsonAdapter(moshi: Moshi) :
    JsonAdapter<Parser.ListMatcher>() {
  private val options: JsonReader.Options = JsonReader.Options.of("header", "pattern")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "header")

  /**
   * Built from a parameterized List<String> type so that Moshi knows the element type of the
   * pattern array.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "pattern")

  override fun fromJson(reader: JsonReader): Parser.ListMatcher {
    var header: String? = null
    var pattern: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          header = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header_", "header",
              reader)
        }
        1 -> {
          pattern = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pattern",
              "pattern", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The two checks run in order, so when both keys are missing the error names header.
    return Parser.ListMatcher(
        header = header ?: throw Util.missingProperty("header_", "header", reader),
        pattern = pattern ?: throw Util.missingProperty("pattern", "pattern", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parser.ListMatcher?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("header")
    stringAdapter.toJson(writer, value_.header)
    writer.name("pattern")
    listOfStringAdapter.toJson(writer, value_.pattern)
    writer.endObject()
  }

  /**
   * The capacity of 40 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Parser.ListMatcher").append(')') }
}
