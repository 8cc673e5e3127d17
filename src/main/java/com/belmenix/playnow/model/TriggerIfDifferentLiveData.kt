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
            handler.postDelayed(
                {
                    // A value is emitted only if it still equals the latest one when its delay
                    // ends, so an equal later value does not cancel it.
                    if (temporaryValue == newValue) {
                        value = newValue
                    }
                },
                timeMs
            )
        }
    }
}
