package com.belmenix.playnow.model

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits a value from [source] only if no other value arrived within [timeMs] after it.
 */
class TriggerIfDifferentLiveData<T>(source: LiveData<T>, timeMs: Long) : MediatorLiveData<T>() {
    val handler = Handler(Looper.getMainLooper())
    var temporaryValue: T? = null

    init {
        addSource(source) { newValue ->
            temporaryValue = newValue
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(
                {
                    // A pending value is dropped when a newer one arrives, so only a value
                    // followed by no other within the delay is emitted.
                    if (temporaryValue == newValue) {
                        value = newValue
                    }
                },
                timeMs
            )
        }
    }
}
