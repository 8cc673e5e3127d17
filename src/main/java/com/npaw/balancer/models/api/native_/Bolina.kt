/*
 * Maps a snake_case JSON configuration onto a tree of immutable Kotlin data classes that Moshi
 * reads and writes through generated adapters. Parsing starts at Bolina and descends into each
 * nullable section, so a document may carry any subset of endpoint, timeout, log, DNS and core
 * settings. The classes hold no behavior and share no state. Each value is what the JSON supplied
 * or its declared default. Wire keys come from @Json names where given and from the Kotlin
 * property name otherwise.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bolina(
    val endpoint: Endpoint?,
    val timeouts: Timeouts? = null,
    val log: Log? = null,
    val dns: DNS? = null,
    val core: Core? = null
) {
    /**
     * An absent endpoints key yields the empty-list default. An explicit JSON null is rejected by
     * the generated adapter because the type is non-null.
     */
    @JsonClass(generateAdapter = true)
    data class Endpoint(
        val domain: String?,
        val endpoints: List<String> = emptyList()
    )

    @JsonClass(generateAdapter = true)
    data class Timeouts(
        @Json(name = "read_timeout")       val readTimeoutSeconds: Int?         = null,
        @Json(name = "udp_timeout")        val udpTimeoutMilliseconds: Long?    = null,
        @Json(name = "sdk_read_timeout")   val sdkReadTimeoutMilliseconds: Long?= null
    )

    @JsonClass(generateAdapter = true)
    data class Log(
        @Json(name = "logger_level")  val level: Level?        = null,
        @Json(name = "monitor_level") val monitorLevel: Level? = null
    ) {
        @JsonClass(generateAdapter = false)
        enum class Level {
            @Json(name = "no_logs")  NO_LOGS,
            @Json(name = "critical") CRITICAL,
            @Json(name = "info")     INFO,
            @Json(name = "debug")    DEBUG,
            @Json(name = "trace")    TRACE
        }
    }

    /**
     * externalDNS has no default, so a dns object without external_dns gives null.
     */
    @JsonClass(generateAdapter = true)
    data class DNS(
        @Json(name = "external_dns") val externalDNS: String?
    )

    @JsonClass(generateAdapter = true)
    data class Core(
        @Json(name = "cache_folder")                val cacheFolder: String?                          = null,
        @Json(name = "certs_folder")                val certsFolder: String?                          = null,
        @Json(name = "monitor_connection")          val monitorConnection: Boolean?                   = null,
        @Json(name = "max_events")                  val maxEvents: Int?                               = null,
        @Json(name = "keep_alive")                  val keepAliveMilliseconds: Long?                  = null,
        @Json(name = "max_unacked_packets")         val maximumUnacknowledgedPackets: Int?            = null,
        @Json(name = "cache_ttl")                   val cacheTimeToLiveSeconds: Int?                  = null,
        val protocol: Protocol? = null
    ) {
        /**
         * No Protocol field has a default, so every missing key reads as null. stage_decision_plr
         * is a flat list, while stage_decision_latency nests lists of lists. The fec key maps to
         * fecPercentage.
         */
        @JsonClass(generateAdapter = true)
        data class Protocol(
            @Json(name = "default_rto")            val defaultRTOMilliseconds: Int?,
            @Json(name = "initial_tokens")         val initialTokens: Int?,
            @Json(name = "min_tokens")             val minimumTokens: Int?,
            @Json(name = "max_tokens")             val maximumTokens: Int?,
            @Json(name = "slow_start_inc")         val slowStartTokenIncrement: Int?,
            @Json(name = "new_slow_start_inc")     val newSlowStartTokenIncrement: Int?,
            @Json(name = "congestion_avoidance_inc") val congestionAvoidanceTokenIncrement: Int?,
            @Json(name = "stage_decision_latency") val stageDecisionLatencyThresholds: StageDecisionLatencyThresholds?,
            @Json(name = "stage_decision_plr")     val stageDecisionPLRThresholds: List<Double>?,
            @Json(name = "plr_blocks")             val plrBlocks: Int?,
            val arq: ARQ?,
            @Json(name = "fec")                    val fecPercentage: Int?,
            val pacing: Pacing?,
            val decrease: Decrease?,
            @Json(name = "app_limit")              val appLimit: AppLimit?
        ) {
            /**
             * The classes enforce no inner list length or ordering, so any shape of nested doubles
             * is accepted.
             */
            @JsonClass(generateAdapter = true)
            data class StageDecisionLatencyThresholds(
                @Json(name = "new_slow_start")           val newSlowStart: List<List<Double>>?,
                @Json(name = "congestion_avoidance")     val congestionAvoidance: List<List<Double>>?,
                val arq: List<List<Double>>?,
                @Json(name = "arq_cut")                  val arqCut: List<List<Double>>?
            )

            @JsonClass(generateAdapter = true)
            data class ARQ(
                @Json(name = "lossy_block_percentage") val lossyBlockPercentage: Int?,
                @Json(name = "first_allowed_block")    val firstAllowedBlockNumber: Int?
            )

            @JsonClass(generateAdapter = true)
            data class Pacing(
                val time: Int?,
                @Json(name = "max_packets")            val maxPackets: Int?,
                @Json(name = "app_limit_max_packets")  val maxPacketsDuringAppLimit: Int?,
                @Json(name = "coded_max_packets")      val maxCodedPackets: Int?
            )

            @JsonClass(generateAdapter = true)
            data class Decrease(
                @Json(name = "latency_threshold")      val latencyThreshold: Double?,
                @Json(name = "plr_threshold")          val plrThreshold: Double?,
                val alpha: Double?,
                val beta: Double?
            )

            /**
             * Inside AppLimit, the name Decrease resolves to the nested AppLimit.Decrease. As a
             * result, app_limit.decrease carries only the two thresholds, without alpha and beta.
             * Its min_tokens is a separate key from Protocol's min_tokens, one level deeper.
             */
            @JsonClass(generateAdapter = true)
            data class AppLimit(
                @Json(name = "detection_factor")       val detectionFactor: Double?,
                @Json(name = "extra_used_tokens")      val extraUsedTokens: Int?,
                @Json(name = "min_tokens")             val minTokens: Int?,
                @Json(name = "latency_threshold")      val latencyThreshold: Double?,
                @Json(name = "plr_threshold")          val plrThreshold: Double?,
                val decrease: Decrease?
            ) {
                // This class shares its name and two keys with Protocol.Decrease but is a distinct
                // type.
                @JsonClass(generateAdapter = true)
                data class Decrease(
                    @Json(name = "latency_threshold")  val latencyThreshold: Double?,
                    @Json(name = "plr_threshold")      val plrThreshold: Double?
                )
            }
        }
    }
}
