/*
 * Turns EPG items into ComplexEpg values using a lives lookup shared through livesByLiveId. A
 * strategy-0 instance merges lives into it and other instances only read it, so the merge must run
 * first. Items whose key has no lives entry are dropped.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import kotlin.jvm.internal.Ref

// strategy 0 registers lives, 1 maps EPGs grouped by live, any other value maps a plain EPG list
class DallaVanMapper(
    val livesByLiveId: Ref.ObjectRef<Map<Any?, List<*>>>,
    val strategy: Int
) : (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (strategy) {
        0 -> {
            val lives = p1 as Map<Any?, List<*>>
            // The incoming map wins when keys clash, so {a:[x]} followed by {a:[y], b:[z]} leaves
            // {a:[y], b:[z]}.
            livesByLiveId.element = livesByLiveId.element + lives
            Unit
        }

        // The live name is used as the lookup key, so a name without lives keeps its key with an
        // empty list. A null input gives an empty map.
        1 -> {
            val epgsByLiveName = p1 as Map<String, List<EpgItem>>?
            epgsByLiveName?.mapValues { (liveName, epgList) ->
                epgList.mapNotNull { epg ->
                    livesByLiveId.element[liveName]?.let { lives ->
                        ComplexEpg.fromSpecLiveDigest(lives as List<Nothing>, epg)
                    }
                }
            } ?: emptyMap<String, List<ComplexEpg>>()
        }

        else -> {
            val epgs = p1 as List<EpgItem>?
            epgs?.mapNotNull { epg ->
                livesByLiveId.element[epg.liveId]?.let { lives ->
                    ComplexEpg.fromSpecLiveDigest(lives as List<Nothing>, epg)
                }
            } ?: emptyList<ComplexEpg>()
        }
    }
}
