package com.belmenix.playnow.api.purchase

import com.belmenix.common.http.okhttp3.retrofit.ResultCallback
import retrofit2.Call

/** Runs this call and hands its outcome to [callback] as a [Result] (see [ResultCallback]). */
fun <T> Call<T>.enqueue(callback: (Result<T>) -> Unit) {
    enqueue(ResultCallback(callback))
}
