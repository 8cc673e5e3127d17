package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration
import app.livedata.debounce as debounceValues

/** Passes a value on only once [duration] has gone by without a newer one (on the main thread). */
fun <T> LiveData<T>.debounce(duration: Duration): MediatorLiveData<T> = debounceValues(duration)
