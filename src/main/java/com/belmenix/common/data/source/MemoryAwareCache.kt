package com.belmenix.common.data.source

import android.app.Application

/** This source, cleared when the system trims memory at [trimLevel] or above (see [MemoryAwareDataSource]). */
fun <T> DataSource<T>.withCache(application: Application, trimLevel: Int): DataSource<T> =
    MemoryAwareDataSource(this, application, trimLevel)
