/*
 * Accumulates live digests into a shared map reference.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import kotlin.jvm.internal.Ref

internal class LivesDigestMerger(private val livesByLiveId: Ref.ObjectRef<Map<Long, LiveDigest>>) :
    (Map<Long, LiveDigest>) -> Unit {
    override operator fun invoke(mapLiveIdToDigest: Map<Long, LiveDigest>) {
        // Existing entries sit on the right, so stored ids keep their digest and only new ids get
        // added.
        livesByLiveId.element = mapLiveIdToDigest + livesByLiveId.element
    }
}
