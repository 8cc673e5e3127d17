/*
 * Converts Bolina.Endpoint to and from JSON with Moshi, using a nullable "domain" string and a
 * non-null "endpoints" list of strings. fromJson records in a bit mask whether "endpoints" was
 * seen. If it was, the primary constructor is called directly; if not, Kotlin's defaults
 * constructor is called by reflection so the class's default for endpoints applies. That
 * constructor is looked up once and cached in constructorRef.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Bolina_EndpointJsonAdapter(moshi: Moshi) : JsonAdapter<Bolina.Endpoint>() {
  private val options: JsonReader.Options = JsonReader.Options.of("domain", "endpoints")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "domain")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "endpoints")

  /**
   * Volatile so other threads see the cached reference; if two threads race, each may look the
   * constructor up, and the later write replaces the earlier one with an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Bolina.Endpoint>? = null

  override fun fromJson(reader: JsonReader): Bolina.Endpoint {
    var domain: String? = null
    var endpoints: List<String>? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> domain = nullableStringAdapter.fromJson(reader)
        1 -> {
          // A present key with a JSON null throws a JsonDataException naming the field, because
          // endpoints cannot hold null.
          endpoints = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("endpoints", "endpoints", reader)
          // Clears bit 1, which belongs to endpoints as the second constructor parameter: -1
          // becomes 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when endpoints was read, so the !! below cannot fail; a missing key leaves
    // mask0 at -1 and falls through.
    if (mask0 == 0xfffffffd.toInt()) {
      return Bolina.Endpoint(
          domain = domain,
          endpoints = endpoints!!
      )
    }
    // Missing values: let the synthetic defaults constructor fill them in
    val localConstructor: Constructor<Bolina.Endpoint> = this.constructorRef
        ?: Bolina.Endpoint::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(domain, endpoints, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Endpoint?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("domain")
    nullableStringAdapter.toJson(writer, value.domain)
    writer.name("endpoints")
    listOfStringAdapter.toJson(writer, value.endpoints)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Bolina.Endpoint").append(')') }
}
