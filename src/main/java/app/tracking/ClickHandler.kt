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

    /** The session's init.gif request: the session, content and player it tracks. */
    @GET
    fun sendEvent(
        @Url url: HttpUrl,
        @Query("subject") subject: String,
        @Query("device") deviceId: Long?,
        @Query("application") application: Long,
        @Query("duration") duration: Duration,
        @Query("subscriber") subscriberId: Long,
        @Query("user") userId: String?,
        @Query("product") productId: Long?,
        @Query("productType") productType: Any?,
        @Query("content") contentId: Long?,
        @Query("renderer") rendererType: String,
        @Query("src") src: Any?,
        @Query("mimeType") mimeType: String?,
        @Query("info") info: String?,
        @Query("platform") platform: String?,
        @Query("terminal") terminal: Any?,
        @Query("playerVersion") playerVersion: String?,
        @Query("os") os: String?,
        @Query("osVersion") osVersion: String?,
        @Query("maker") maker: String?,
        @Query("agent") agent: String?,
        @Query("agentVersion") agentVersion: String?,
        @Query("version") version: String
    ): Call<Void> // its answer is a pixel: SwitchedLambda kind 9 takes it as Result<Void?>
}
