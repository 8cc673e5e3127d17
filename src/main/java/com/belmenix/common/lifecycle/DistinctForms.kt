package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** [source] without repeated equal values (the call form of [distinct]). */
fun <T> distinct(source: LiveData<T>): MediatorLiveData<T> = source.distinct()
