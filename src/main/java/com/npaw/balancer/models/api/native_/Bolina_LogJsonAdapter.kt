/*
 * Converts Bolina.Log to and from JSON with Moshi, reading "logger_level" and "monitor_level" into
 * two nullable Bolina.Log.Level values through one shared enum adapter. Each key that is read
 * clears its own bit in mask0. Only when both keys were seen is the constructor called directly;
 * otherwise the cached defaults constructor receives the mask, so the class's defaults apply to
 * the absent keys.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Bolina_LogJsonAdapter(moshi: Moshi) : JsonAdapter<Bolina.Log>() {
  private val options: JsonReader.Options = JsonReader.Options.of("logger_level", "monitor_level")

  private val nullableLevelAdapter: JsonAdapter<Bolina.Log.Level?> = moshi.adapter(Bolina.Log.Level::class.java, emptySet(), "level")

  @Volatile
  private var constructorRef: Constructor<Bolina.Log>? = null

  override fun fromJson(reader: JsonReader): Bolina.Log {
    var level: Bolina.Log.Level? = null
    var monitorLevel: Bolina.Log.Level? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          level = nullableLevelAdapter.fromJson(reader)
          // Bit 0 belongs to level. The bit is cleared even when the JSON value is null, so an
          // explicit null overrides the default rather than falling back to it.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          monitorLevel = nullableLevelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys present, -1 and 0xfffffffe and 0xfffffffd gives 0xfffffffc. With only
    // "logger_level", mask0 is 0xfffffffe, and monitorLevel gets its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return Bolina.Log(
          level = level,
          monitorLevel = monitorLevel
      )
    }
    // Missing values: let the synthetic defaults constructor fill them in
    val localConstructor: Constructor<Bolina.Log> = this.constructorRef
        ?: Bolina.Log::class.java.getDeclaredConstructor(Bolina.Log.Level::class.java,
            Bolina.Log.Level::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the defaults constructor apart from
    // the primary one.
    return localConstructor.newInstance(level, monitorLevel, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Log?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("logger_level")
    nullableLevelAdapter.toJson(writer, value.level)
    writer.name("monitor_level")
    nullableLevelAdapter.toJson(writer, value.monitorLevel)
    writer.endObject()
  }

  /**
   * The capacity of 32 is 21 characters of "GeneratedJsonAdapter(", 10 of "Bolina.Log" and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Bolina.Log").append(')') }
}
