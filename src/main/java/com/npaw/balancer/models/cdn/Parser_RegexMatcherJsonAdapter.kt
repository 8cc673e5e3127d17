/*
 * Reads and writes a regex matcher object whose "header" and "pattern" keys are both required
 * strings read through one shared String adapter. Null values throw as soon as they are read,
 * while missing keys throw after the object ends, header first. Unknown keys, including the
 * polymorphic "type" label, are skipped.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Parser_RegexMatcherJsonAdapter(moshi: Moshi) :
    JsonAdapter<Parser.RegexMatcher>() {
  private val options: JsonReader.Options = JsonReader.Options.of("header", "pattern")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "header")

  override fun fromJson(reader: JsonReader): Parser.RegexMatcher {
    var header: String? = null
    var pattern: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          header = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header_", "header",
              reader)
        }
        1 -> {
          pattern = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pattern", "pattern",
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
    // Building the matcher compiles the pattern, so an invalid expression throws here as a regex
    // syntax error rather than a JSON one, after both fields have been read.
    return Parser.RegexMatcher(
        header = header ?: throw Util.missingProperty("header_", "header", reader),
        pattern = pattern ?: throw Util.missingProperty("pattern", "pattern", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parser.RegexMatcher?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("header")
    stringAdapter.toJson(writer, value_.header)
    writer.name("pattern")
    stringAdapter.toJson(writer, value_.pattern)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Parser.RegexMatcher").append(')') }
}
