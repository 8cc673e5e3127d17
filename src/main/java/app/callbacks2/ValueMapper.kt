/*
 * Applies one of thirty small conversions, picked by kind, to a single untyped value. They cover
 * property reads from renderers, tracks, Cast sessions and DTOs, null-to-false checks, and calls
 * to JSON and URL helpers. TrackDispatcher's MediatorLiveData constructor uses kinds 2 and 3 to
 * get its LiveData from the held renderer. Casts are unchecked, so input of the wrong type throws
 * when invoke runs. The nullable casts return null, or false, for null input.
 */
package app.callbacks2

import android.media.MediaCodecInfo
import com.google.android.gms.cast.framework.CastSession as CastConnection
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import app.media2.AdaptiveVideoTrack
import app.media2.VideoTrack
import androidx.media3.common.Tracks
import kotlinx.serialization.json.JsonBuilder
import com.google.android.gms.cast.CastDevice
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.auth.Auth
import com.belmenix.playnow.api.integrity.IntegrityApi
import com.belmenix.playnow.api.pin.SetPinPollingCall
import com.belmenix.playnow.api.purchase.ActivatePacketPollingCall
import com.belmenix.playnow.api.purchase.PurchaseProductPollingCall
import com.belmenix.playnow.api.purchase.WebProductPurchaseHandler
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Url
import okhttp3.HttpUrl.Companion.toHttpUrl
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import unnamed.PlayerViews

/** Maps a value to a derived one; the mapping is chosen by [kind]. */
class ValueMapper(val kind: Int) : (Any?) -> Any? {
  override fun invoke(result: Any?): Any? {
    when (kind) {
      // Kinds 0 to 3 return null when no renderer is held.
      0 -> return (result as Renderer?)?.getLength()
      1 -> return (result as Renderer?)?.getError()
      2 -> return (result as TrackRenderer?)?.getTrackList()
      3 -> return (result as TrackRenderer?)?.getTrackCount()
      // Returns the last element, or null for a null or empty list.
      4 -> return (result as List<*>?)?.let { it.lastOrNull() as PlayerViews? }
      5 -> {
        // Non-null cast: null input throws here, unlike kind 6.
        val track = result as VideoTrack
        return track is AdaptiveVideoTrack
      }

      6 -> return (result as VideoTrack?)?.encoding
      7 -> {
        // For example, a group of length 3 yields the formats at indices 0, 1 and 2, in that
        // order.
        val group = (result as Tracks.Group).mediaTrackGroup
        val indices = 0 until group.length
        return indices.map { index -> group.getFormat(index) }
      }

      8 -> return IntegrityApi.configureJson(result as JsonBuilder)
      9 -> {
        // A null list gives false, because null == true is false.
        val list = result as List<*>?
        return list?.isEmpty() == true
      }

      10 -> {
        // A null list is converted as an empty one.
        @Suppress("UNCHECKED_CAST") val list = result as List<LiveDigest>?
        return SpecLiveDigest.fromLiveDigestList(list ?: emptyList())
      }

      11 -> return (result as BackchannelLoginResult).authorizationResponse
      12 -> {
        // For example, profile 8 and level 256 give "8:256".
        val level = result as MediaCodecInfo.CodecProfileLevel
        return "${level.profile}:${level.level}"
      }

      // Kinds 13 and 15 both map null and false to false.
      13 -> return (result as Boolean?) == true
      14 -> {
        // True only for PLAYING or PAUSED. Null or any other state gives false.
        val state = result as PlayState?
        return kotlin.collections.setOf(
          PlayState.PLAYING, PlayState.PAUSED).contains(state)
      }

      15 -> {
        val flag = result as Boolean?
        return flag == true
      }

      16 -> return PlayNowApi.noopBooleanCallback(result as Boolean?)
      17 -> return PlayNowApi.extractOAuthUrl(result as Url)
      18 -> return PlayNowApi.applyJsonConfig(result as JsonBuilder)
      19 -> return (result as String).toHttpUrl()
      20 -> return (result as Url).url
      21 -> return (result as BackchannelLoginResult).authorizationResponse
      22 -> return (result as Payment).status
      23 -> return (result as Url).url
      24 -> return (result as MutableMap.MutableEntry<*, *>).toString()
      25 -> {
        val error = result as Throwable
        // A null message becomes the placeholder text.
        val message = error.message
        return message ?: "[no message]"
      }

      26 -> {
        // A null session counts as not connected.
        val session = result as CastConnection?
        return session != null && session.isConnected
      }

      27 -> {
        val session = result as CastConnection?
        val mediaClient = if (session != null) {
          // The main-thread check runs only when a session exists, and it comes before
          // remoteMediaClient is read.
          com.google.android.gms.common.internal.Preconditions.checkMainThread("Must be called from the main thread.")
          session.remoteMediaClient
        } else {
          null
        }
        // With no session, both halves of the pair are null.
        return Pair(session, mediaClient)
      }

      // Kind 28 reads the device. Every kind from 29 up, and any negative kind, reads a device's
      // friendly name instead.
      28 -> return (result as CastConnection?)?.castDevice
      else -> return (result as CastDevice?)?.friendlyName
    }
  }
}
