package app.tracking

import okhttp3.HttpUrl
import okhttp3.ResponseBody
import org.threeten.bp.Duration
import playerevent.PlayerEventList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The tracking endpoint: one request to the session's events.gif carries the queued player events
 * as query parameters (the events joined with ';', the duration as text, both by
 * CustomConverterFactory).
 */
interface ClickHandler {
    @GET
    fun sendEvents(
        @Url url: HttpUrl,
        @Query("subject") subject: String,
        @Query("application") application: Long,
        @Query("duration") duration: Duration,
        @Query("events") events: PlayerEventList,
        @Query("version") version: String
    ): Call<ResponseBody>
}
