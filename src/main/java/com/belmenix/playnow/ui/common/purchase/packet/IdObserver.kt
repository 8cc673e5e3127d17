package com.belmenix.playnow.ui.common.purchase.packet

import androidx.lifecycle.Observer

/** An Observer that hands every value to [callback]; [kind] names the call site only. */
class IdObserver<T>(val kind: Int, private val callback: (T) -> Any?) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
