/*
 * Runs one of six branches picked by kind, and each branch reads owner, data, extra and callback
 * as different types through unchecked casts, so a caller that pairs a kind with the wrong values
 * gets a ClassCastException inside run. The branches turn a Retrofit response into a Result, post
 * a computed value to a MediatorLiveData, load a purchase URL into a WebView, build a playback
 * session from a synchronous playlist request, log a CMG event, or register a notification builder
 * and show an in-app notification. No state is kept between runs.
 */
package app.dispatch3

import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.cmg.CmgNotificationBuilder
import app.common.LogConfig
import com.belmenix.cmg.CMG
import com.belmenix.cmg.analytics.Analytics
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.purchase.WebViewPurchaseUrlHandler
import com.belmenix.playnow.api.v2.player.getPlaylist
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.player.session.SessionConfig
import okhttp3.HttpUrl
import retrofit2.Response
import retrofit2.Call

// Runs one of several small tasks; kind selects which one and how the four values are read.
class BackgroundTask(val owner: Any?, val data: Any?, val extra: Any?, val callback: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The cast smart-casts owner for the rest of the branch, and a wrong type throws
                // before the callback is reached.
                owner as Response<*>
                // Success passes owner.body() on as it is. Failure wraps extra and owner in a
                // DataSourceException attributed to the bookmark source.
                val result: Result<Any?> = if (owner.isSuccessful) Result.success(owner.body()) else Result.failure(
                    DataSourceException(
                        data as BookmarkDataSource,
                        RetrofitException(extra as Call<*>, owner),
                    )
                )
                (callback as (Result<Any?>) -> Unit).invoke(result)
            }
            2 -> {
                owner as MediatorLiveData<Any?>
                // data is called with extra and callback as its two arguments, and whatever it
                // returns becomes the live data's next value.
                val readOnlyOverlays =
                    (data as (Any?, Any?) -> Any?)(extra, callback)
                // postValue may be called from any thread and hands the value to the main thread,
                // so this branch can run on a background executor.
                owner.postValue(readOnlyOverlays)
            }
            9 -> {
                data as HttpUrl
                extra as WebViewPurchaseUrlHandler
                callback as (Any?) -> Unit
                owner as WebView
                // All four values are cast before the call, so a wrong argument fails here rather
                // than inside the WebView load.
                WebViewPurchaseUrlHandler.loadPurchaseUrl(owner, data, extra, callback)
            }
            10 -> {
                owner as PlaybackConfigLoader
                val config = owner.playerController
                val item: PlayItem = data as PlayItem
                val productId = item.productId
                // extra may be null, and then sessionId is null and the multikey flag passed below
                // is false.
                val playerConfiguration: PlayerConfiguration? = extra as PlayerConfiguration?
                val session: VideoSession? = playerConfiguration?.videoSession
                val sessionId: String? = session?.videoSessionId

                // Multikey is requested only when the configuration's drmMultikey is true and
                // owner.multikeyEnabled is also true; a null drmMultikey counts as false.
                val request = config.getPlaylist(
                    productId, item.videoType, sessionId,
                    (playerConfiguration?.drmMultikey ?: false) && owner.multikeyEnabled,
                    item.dai
                )
                // execute() blocks the running thread, and runCatching turns any thrown exception
                // into a failed Result so that unwrapPlaylistResponse sees it instead of the
                // exception escaping run.
                val response = runCatching { request.execute() }
                val result = PlaybackConfigLoader.unwrapPlaylistResponse(item, request, response)

                val logTag = "acme.PlaybackSession"
                val msg = "Playlist result: $result"
                // The result is logged at warn level whether it succeeded or failed.
                owner.logger.w(logTag, msg, null)

                val sessionCallback = callback as (Result<PlaybackSession>) -> Unit
                if (result.isFailure) {
                    // A failed Result always holds an exception, so the !! here cannot throw.
                    sessionCallback.invoke(Result.failure(result.exceptionOrNull()!!))
                } else {
                    // This local shadows the earlier config, which held owner.playerController;
                    // the session is given playerController again directly.
                    val config: SessionConfig = SessionConfig(item, playerConfiguration, result.getOrThrow())
                    val session = PlaybackSession(owner.playerController, config, owner.logger)
                    sessionCallback.invoke(Result.success(session))
                }
            }
            11 -> {
                val action = data as CMG.ACTION
                val status = extra as CMG.STATUS
                val description = callback as String
                AppLogger.logger.d("acme.App", "action $action, status: $status, description: $description", null)
            }
            else -> {
                owner as CmgNotificationBuilder
                data as CmgResponse
                extra as Context
                // The process lifecycle registry accepts observers only on the main thread, so
                // this branch must run there, and registration happens even when there is no
                // in-app notification.
                ProcessLifecycleOwner.get().lifecycle.addObserver(owner)
                if (data.inAppNotification != null) {
                    if (LogConfig.enabled) {
                        Log.d("acme.cmg.NotifBuilder", "Handle In App Notification.")
                    }
                    // callback is cast only here, so its type is never checked when
                    // inAppNotification is null.
                    owner.showInAppNotification(
                        extra,
                        data,
                        owner.isForeground,
                        callback as Analytics.AnalyticsData
                    )
                }
            }
        }
    }
}
