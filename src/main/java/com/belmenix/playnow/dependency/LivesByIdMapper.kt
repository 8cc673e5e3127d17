/*
 * Indexes live digests by id: a null list gives an empty map, and for duplicate ids the last
 * digest wins.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.LiveDigest

internal object LivesByIdMapper : (List<LiveDigest>?) -> Map<Long, LiveDigest> {
    override operator fun invoke(liveDigests: List<LiveDigest>?): Map<Long, LiveDigest> = liveDigests
        ?.associateBy { it.id }
        ?: emptyMap()
}
