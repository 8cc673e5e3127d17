/*
 * Converts Bolina.Timeouts to and from JSON with Moshi, reading "read_timeout" as a nullable Int
 * into readTimeoutSeconds and reading "udp_timeout" and "sdk_read_timeout" as nullable Longs.
 * fromJson clears one mask bit for each key it sees. With all three present it calls the
 * constructor directly; otherwise it passes the mask to the Kotlin defaults constructor, found by
 * reflection once and kept in constructorRef. toJson writes all three keys in the order of the
 * options table.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Bolina_TimeoutsJsonAdapter(moshi: Moshi) : JsonAdapter<Bolina.Timeouts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("read_timeout", "udp_timeout",
      "sdk_read_timeout")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "readTimeoutSeconds")

  /**
   * This adapter serves both millisecond fields, while read_timeout goes through the Int adapter,
   * so a number beyond Int range throws there but is accepted under the other two keys.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "udpTimeoutMilliseconds")

  @Volatile
  private var constructorRef: Constructor<Bolina.Timeouts>? = null

  override fun fromJson(reader: JsonReader): Bolina.Timeouts {
    var readTimeoutSeconds: Int? = null
    var udpTimeoutMilliseconds: Long? = null
    var sdkReadTimeoutMilliseconds: Long? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          readTimeoutSeconds = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          udpTimeoutMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          sdkReadTimeoutMilliseconds = nullableLongAdapter.fromJson(reader)
          // Bit 2 belongs to the third constructor parameter, sdkReadTimeoutMilliseconds.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all three keys, -1 and 0xfffffffe, 0xfffffffd and 0xfffffffb gives 0xfffffff8. With
    // only "udp_timeout" present, mask0 ends as 0xfffffffd, so the other two timeouts take their
    // class defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return Bolina.Timeouts(
          readTimeoutSeconds = readTimeoutSeconds,
          udpTimeoutMilliseconds = udpTimeoutMilliseconds,
          sdkReadTimeoutMilliseconds = sdkReadTimeoutMilliseconds
      )
    }
    // Missing values: let the synthetic defaults constructor fill them in
    val localConstructor: Constructor<Bolina.Timeouts> = this.constructorRef
        ?: Bolina.Timeouts::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The argument order must follow the parameter types looked up above: three boxed values, the
    // int mask, then null for the marker.
    return localConstructor.newInstance(readTimeoutSeconds, udpTimeoutMilliseconds,
        sdkReadTimeoutMilliseconds, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Timeouts?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("read_timeout")
    nullableIntAdapter.toJson(writer, value.readTimeoutSeconds)
    writer.name("udp_timeout")
    nullableLongAdapter.toJson(writer, value.udpTimeoutMilliseconds)
    writer.name("sdk_read_timeout")
    nullableLongAdapter.toJson(writer, value.sdkReadTimeoutMilliseconds)
    writer.endObject()
  }

  /**
   * The capacity of 37 is 21 characters of "GeneratedJsonAdapter(", 15 of "Bolina.Timeouts" and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Bolina.Timeouts").append(')') }
}
