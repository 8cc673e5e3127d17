package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.PagedDataSource2
import com.belmenix.playnow.api.v2.common.dto.Section

/** A page source's data (its liveData()). */
@Suppress("UNCHECKED_CAST")
internal val <T> PagedDataSource2<T>.liveData: LiveData<T?> get() = liveData() as LiveData<T?>

/** A section's entries: its products. */
internal val Section.items: List<Any> get() = products

/** The key the lives maps use for the programme's channel (as UserLivesByRankIdLambda builds it). */
internal val com.belmenix.playnow.api.v2.common.dto.Epg.liveKey: live.LiveId get() = live.LiveId(rankLiveId.liveId, rankLiveId.stbRank)
