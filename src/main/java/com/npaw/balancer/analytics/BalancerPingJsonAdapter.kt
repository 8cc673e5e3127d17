package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/** Writes a [BalancerPing] as one object: each CDN under its own name, then "p2p" when present. */
class BalancerPingJsonAdapter {
    @ToJson
    fun toJson(
        writer: JsonWriter,
        ping: BalancerPing,
        cdnAdapter: JsonAdapter<BalancerPing.Cdn>,
        p2pAdapter: JsonAdapter<BalancerPing.P2p>,
    ) {
        writer.beginObject()
        ping.cdns.forEach { (name, cdn) ->
            writer.name(name)
            cdnAdapter.toJson(writer, cdn)
        }
        ping.p2p?.let {
            writer.name("p2p")
            p2pAdapter.toJson(writer, it)
        }
        writer.endObject()
    }
}
