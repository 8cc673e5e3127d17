package com.belmenix.playnow.ui.main.main

import app.datasource.KeyedDataSource
import queries.SectionsQuery

/** Loads the EPG of each live the query names (the source is keyed by live id). */
internal fun KeyedDataSource.setQuery(query: SectionsQuery) {
    query.rankLiveIds.map { it.liveId }.distinct().forEach(::load)
}
