/*
 * Converts Bolina.Core.Protocol.StageDecisionLatencyThresholds to and from JSON with Moshi, where
 * each of four keys carries a nullable array of arrays of numbers. One nested-list adapter handles
 * all four fields in both directions. Missing keys stay null and are passed straight to the
 * constructor, and toJson writes the four keys in the same order as the options table.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Bolina_Core_Protocol_StageDecisionLatencyThresholdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Bolina.Core.Protocol.StageDecisionLatencyThresholds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("new_slow_start",
      "congestion_avoidance", "arq", "arq_cut")

  /**
   * Built from List<List<Double>> through Types.newParameterizedType, so an input like [[0.5,
   * 1.0], [2.0]] reads as two inner lists of boxed Doubles; an element that is not an array or a
   * number makes the read throw.
   */
  private val nullableListOfListOfDoubleAdapter:
      JsonAdapter<List<List<Double>>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, Double::class.javaObjectType)), emptySet(),
      "newSlowStart")

  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol.StageDecisionLatencyThresholds {
    var newSlowStart: List<List<Double>>? = null
    var congestionAvoidance: List<List<Double>>? = null
    var arq: List<List<Double>>? = null
    var arqCut: List<List<Double>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> newSlowStart = nullableListOfListOfDoubleAdapter.fromJson(reader)
        1 -> congestionAvoidance = nullableListOfListOfDoubleAdapter.fromJson(reader)
        2 -> arq = nullableListOfListOfDoubleAdapter.fromJson(reader)
        3 -> arqCut = nullableListOfListOfDoubleAdapter.fromJson(reader)
        else -> {
          // Keys other than the four listed, such as a misspelled "arqcut", are skipped by name
          // and value, so they are dropped silently.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bolina.Core.Protocol.StageDecisionLatencyThresholds(
        newSlowStart = newSlowStart,
        congestionAvoidance = congestionAvoidance,
        arq = arq,
        arqCut = arqCut
    )
  }

  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol.StageDecisionLatencyThresholds?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("new_slow_start")
    nullableListOfListOfDoubleAdapter.toJson(writer, value.newSlowStart)
    writer.name("congestion_avoidance")
    nullableListOfListOfDoubleAdapter.toJson(writer, value.congestionAvoidance)
    writer.name("arq")
    nullableListOfListOfDoubleAdapter.toJson(writer, value.arq)
    writer.name("arq_cut")
    nullableListOfListOfDoubleAdapter.toJson(writer, value.arqCut)
    writer.endObject()
  }

  /**
   * The capacity of 73 is 21 characters of "GeneratedJsonAdapter(", 51 of the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol.StageDecisionLatencyThresholds")
      .append(')') }
}
