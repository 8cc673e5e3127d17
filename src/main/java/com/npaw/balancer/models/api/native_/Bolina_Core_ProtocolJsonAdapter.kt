/*
 * Maps Bolina.Core.Protocol to and from a JSON object whose snake_case keys differ from the Kotlin
 * property names, e.g. "fec" holds fecPercentage and "default_rto" holds defaultRTOMilliseconds.
 * The constructor asks the given Moshi for one delegate per value type, so nested objects and the
 * list of doubles are read and written by whatever adapters Moshi supplies for those classes.
 * fromJson fills nullable locals in any key order and builds the object once the JSON object
 * closes, while toJson writes all fifteen keys in a fixed order. Every property is nullable, so an
 * absent key leaves that property null.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

internal class Bolina_Core_ProtocolJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Bolina.Core.Protocol>() {
  /**
   * Key order matters here: selectName returns the position of the matched key in this list, and
   * the when branches in fromJson rely on those positions, so inserting or reordering a key
   * without renumbering the branches puts values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "default_rto",
      "initial_tokens",
      "min_tokens",
      "max_tokens",
      "slow_start_inc",
      "new_slow_start_inc",
      "congestion_avoidance_inc",
      "stage_decision_latency",
      "stage_decision_plr",
      "plr_blocks",
      "arq",
      "fec",
      "pacing",
      "decrease",
      "app_limit")

  /**
   * Shared by all nine integer properties; the trailing name only labels this lookup for Moshi and
   * does not tie the adapter to defaultRTOMilliseconds.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "defaultRTOMilliseconds")

  private val nullableStageDecisionLatencyThresholdsAdapter:
      JsonAdapter<Bolina.Core.Protocol.StageDecisionLatencyThresholds?> =
      moshi.adapter(Bolina.Core.Protocol.StageDecisionLatencyThresholds::class.java, emptySet(),
      "stageDecisionLatencyThresholds")

  /**
   * Built from a parameterized List<Double> type so that Moshi receives the element type, which a
   * plain List::class lookup would not carry.
   */
  private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "stageDecisionPLRThresholds")

  private val nullableARQAdapter: JsonAdapter<Bolina.Core.Protocol.ARQ?> =
      moshi.adapter(Bolina.Core.Protocol.ARQ::class.java, emptySet(), "arq")

  private val nullablePacingAdapter: JsonAdapter<Bolina.Core.Protocol.Pacing?> =
      moshi.adapter(Bolina.Core.Protocol.Pacing::class.java, emptySet(), "pacing")

  private val nullableDecreaseAdapter: JsonAdapter<Bolina.Core.Protocol.Decrease?> =
      moshi.adapter(Bolina.Core.Protocol.Decrease::class.java, emptySet(), "decrease")

  private val nullableAppLimitAdapter: JsonAdapter<Bolina.Core.Protocol.AppLimit?> =
      moshi.adapter(Bolina.Core.Protocol.AppLimit::class.java, emptySet(), "appLimit")

  /**
   * Reads one JSON object, and a repeated key overwrites the earlier value; for {"fec": 20, "foo":
   * 1} selectName yields 11 and then -1, giving fecPercentage = 20, skipping foo and leaving the
   * other fourteen properties null.
   */
  override fun fromJson(reader: JsonReader): Bolina.Core.Protocol {
    var defaultRTOMilliseconds: Int? = null
    var initialTokens: Int? = null
    var minimumTokens: Int? = null
    var maximumTokens: Int? = null
    var slowStartTokenIncrement: Int? = null
    var newSlowStartTokenIncrement: Int? = null
    var congestionAvoidanceTokenIncrement: Int? = null
    var stageDecisionLatencyThresholds: Bolina.Core.Protocol.StageDecisionLatencyThresholds? = null
    var stageDecisionPLRThresholds: List<Double>? = null
    var plrBlocks: Int? = null
    var arq: Bolina.Core.Protocol.ARQ? = null
    var fecPercentage: Int? = null
    var pacing: Bolina.Core.Protocol.Pacing? = null
    var decrease: Bolina.Core.Protocol.Decrease? = null
    var appLimit: Bolina.Core.Protocol.AppLimit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> defaultRTOMilliseconds = nullableIntAdapter.fromJson(reader)
        1 -> initialTokens = nullableIntAdapter.fromJson(reader)
        2 -> minimumTokens = nullableIntAdapter.fromJson(reader)
        3 -> maximumTokens = nullableIntAdapter.fromJson(reader)
        4 -> slowStartTokenIncrement = nullableIntAdapter.fromJson(reader)
        5 -> newSlowStartTokenIncrement = nullableIntAdapter.fromJson(reader)
        6 -> congestionAvoidanceTokenIncrement = nullableIntAdapter.fromJson(reader)
        7 -> stageDecisionLatencyThresholds =
            nullableStageDecisionLatencyThresholdsAdapter.fromJson(reader)
        8 -> stageDecisionPLRThresholds = nullableListOfDoubleAdapter.fromJson(reader)
        9 -> plrBlocks = nullableIntAdapter.fromJson(reader)
        10 -> arq = nullableARQAdapter.fromJson(reader)
        11 -> fecPercentage = nullableIntAdapter.fromJson(reader)
        12 -> pacing = nullablePacingAdapter.fromJson(reader)
        13 -> decrease = nullableDecreaseAdapter.fromJson(reader)
        14 -> appLimit = nullableAppLimitAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Runs after the loop so the closing brace is consumed before the object is built, leaving the
    // reader just past this object.
    reader.endObject()
    return Bolina.Core.Protocol(
        defaultRTOMilliseconds = defaultRTOMilliseconds,
        initialTokens = initialTokens,
        minimumTokens = minimumTokens,
        maximumTokens = maximumTokens,
        slowStartTokenIncrement = slowStartTokenIncrement,
        newSlowStartTokenIncrement = newSlowStartTokenIncrement,
        congestionAvoidanceTokenIncrement = congestionAvoidanceTokenIncrement,
        stageDecisionLatencyThresholds = stageDecisionLatencyThresholds,
        stageDecisionPLRThresholds = stageDecisionPLRThresholds,
        plrBlocks = plrBlocks,
        arq = arq,
        fecPercentage = fecPercentage,
        pacing = pacing,
        decrease = decrease,
        appLimit = appLimit
    )
  }

  /**
   * Writes a non-null Protocol with keys in the same order as options; the signature admits null,
   * but null input throws, and the message points callers to the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value: Bolina.Core.Protocol?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("default_rto")
    nullableIntAdapter.toJson(writer, value.defaultRTOMilliseconds)
    writer.name("initial_tokens")
    nullableIntAdapter.toJson(writer, value.initialTokens)
    writer.name("min_tokens")
    nullableIntAdapter.toJson(writer, value.minimumTokens)
    writer.name("max_tokens")
    nullableIntAdapter.toJson(writer, value.maximumTokens)
    writer.name("slow_start_inc")
    nullableIntAdapter.toJson(writer, value.slowStartTokenIncrement)
    writer.name("new_slow_start_inc")
    nullableIntAdapter.toJson(writer, value.newSlowStartTokenIncrement)
    writer.name("congestion_avoidance_inc")
    nullableIntAdapter.toJson(writer, value.congestionAvoidanceTokenIncrement)
    writer.name("stage_decision_latency")
    nullableStageDecisionLatencyThresholdsAdapter.toJson(writer, value.stageDecisionLatencyThresholds)
    writer.name("stage_decision_plr")
    nullableListOfDoubleAdapter.toJson(writer, value.stageDecisionPLRThresholds)
    writer.name("plr_blocks")
    nullableIntAdapter.toJson(writer, value.plrBlocks)
    writer.name("arq")
    nullableARQAdapter.toJson(writer, value.arq)
    writer.name("fec")
    nullableIntAdapter.toJson(writer, value.fecPercentage)
    writer.name("pacing")
    nullablePacingAdapter.toJson(writer, value.pacing)
    writer.name("decrease")
    nullableDecreaseAdapter.toJson(writer, value.decrease)
    writer.name("app_limit")
    nullableAppLimitAdapter.toJson(writer, value.appLimit)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact result length: 21 characters for the prefix, 20 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Bolina.Core.Protocol").append(')') }
}
