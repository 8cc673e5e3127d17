package utils

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

/** The channels whose title contains [query] (any case); a blank query keeps them all. */
fun filterContains(query: String?, lives: List<SpecLiveDigest>): List<SpecLiveDigest> =
    if (query.isNullOrBlank()) lives else lives.filter { it.title.contains(query, ignoreCase = true) }
