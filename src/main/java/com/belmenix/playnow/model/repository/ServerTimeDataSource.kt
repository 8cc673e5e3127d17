/*
 * Fetches the server time through a Retrofit call whose URL comes from another data source. Each
 * distinct URL triggers a refresh, and the exposed data switches to the call's own results.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.onEach
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.playnow.api.primitive.PrimitivesApi
import androidx.annotation.VisibleForTesting
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.threeten.bp.Instant
import retrofit2.Call

class ServerTimeDataSource(
    private val primitivesApi: PrimitivesApi,
    private val httpUrlDataSource: DataSource<HttpUrl>
) : RetrofitCallback<Instant>() {

    companion object {
        @VisibleForTesting
        const val FALLBACK_URL = "http://r.dcs.redcdn.pl/utc"
    }

    override val data: LiveData<Instant?> = httpUrlDataSource.data
        .distinct()
        .onEach { refresh() }
        .switchMapFunction { super.data }

    /**
     * Refreshes both the time request and the URL source.
     */
    override fun refresh() {
        super.refresh()
        httpUrlDataSource.refresh()
    }

    /**
     * Uses the fallback URL while the URL source has no value.
     */
    override fun createCall(): Call<Instant> =
        primitivesApi.getInstant(httpUrlDataSource.data.value ?: FALLBACK_URL.toHttpUrl())
}
