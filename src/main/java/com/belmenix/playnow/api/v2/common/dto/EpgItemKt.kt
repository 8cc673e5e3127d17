package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId

// Item whose key has the lowest STB rank; throws NoSuchElementException when empty
fun Map<RankLiveId, ExtEpgItem>.first(): ExtEpgItem = this[keys.minBy { it.stbRank }]!!
