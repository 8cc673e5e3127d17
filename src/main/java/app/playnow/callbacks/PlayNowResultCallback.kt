/*
 * Implements one ResultCallback whose invoke branches on an integer kind and casts the argument
 * and both captured values to the types that branch needs. Kinds 0, 2, 4 and 6 wrap a non-null
 * DataSourceException with the owning data source and set it, or null, on a MediatorLiveData.
 * Kinds 1, 3, 5 and 7 replace a Result's success value with a captured value and pass it through
 * deliverResult when a callback exists. The remaining kinds merge query maps, build bookmarks,
 * notify config params, filter or relay LiveData, choose EPG or audio tracks, manage tracking
 * sessions, refresh integrity or hand off to API handlers. A captured value of the wrong type
 * makes invoke throw ClassCastException.
 */
package app.playnow.callbacks

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.tracks.TrackFormats as AnalyticsSender
import app.bookmarks.BookmarkDateParser
import app.core.ComponentContainer as EpgSelection
import app.callbacks.deliverResult
import app.datasource2.ReminderDataSource
import app.playnow.callbacks.BooleanRepositoryStore as ByteArrayDataSource
import app.playnow.callbacks.EncryptedStore as StringDataSource
import app.playnow.callbacks.FlagRepository as EntityDataSource
import app.entity.CachedEntity
import app.filter.FilterFunction
import app.livedata.EpgLiveData
import app.media2.AudioItem as TrackPreference
import app.media2.toLocale
import app.analytics.media3.NpawAnalyticsHelper as PlaybackSession
import app.player.PlaybackController as PlayNowPlayer
import app.player.TrackList
import app.query.KeyedQuery
import remoteconfig.StringRemoteParam as RefererSetting
import remoteconfig.RemoteConfigSource as RemoteConfigDataSource
import app.tracking.TrackingSession
import player.tracking.PlaybackTracker as SessionStartRequest
import player.tracking.TrackingManager
import app.tracks.MappedTracks
import app.util.errors
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.PlayNowLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.SubscribersPreCheckedCall
import com.belmenix.playnow.api.auth.Auth
import com.belmenix.playnow.api.auth.PlayNowOAuth
import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest
import com.belmenix.playnow.api.pin.SetPinPollingCall
import com.belmenix.playnow.api.purchase.AmazonActivatePollingCall
import com.belmenix.playnow.api.purchase.WebProductPurchaseHandler
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.dependency.IntegrityModule
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import unnamed.ExoPlayerRenderer as ExoPlayerTracks
import kotlin.jvm.internal.Ref
import androidx.media3.common.TrackGroup
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import retrofit2.Response

/**
 * Single-argument callback whose behaviour is selected by [kind]; [captured] and
 * [capturedOther] hold the values the callback works with.
 */
@Suppress("UNCHECKED_CAST")
class PlayNowResultCallback(
	private val kind: Int,
	private val captured: Any?,
	private val capturedOther: Any?
) : app.callbacks.ResultCallback { // PlaybackContinuation takes its callbacks as ResultCallback (kinds 0, 1)
	/**
	 * The mediator is stored first and the filter second, so kind 12 reads the filter from
	 * capturedOther.
	 */
	constructor(filter: FilterFunction, mediator: MediatorLiveData<*>) : this(12, mediator, filter)

	/**
	 * With no rank captured, kind 15 matches every key and so takes the first EPG entry.
	 */
	constructor(selection: EpgSelection) : this(15, selection, null)

	/**
	 * Kind 8 returns the merged map or null, kind 9 the bookmark list and kinds 21 to 27 whatever
	 * their handler returns; every other kind returns Unit.
	 */
	override fun invoke(p1: Any?): Any? {
		val s7Rating = captured
		val dataSource = capturedOther
		return when (kind) {
			0 -> {
				var error = p1 as DataSourceException?
				if (error != null) {
					// Only a non-null error is wrapped with its source; a null error is set on the
					// mediator as null.
					error = DataSourceException(dataSource as ByteArrayDataSource, error)
				}
				(s7Rating as MediatorLiveData<Any?>).setValue(error)
				Unit
			}

			1 -> {
				val result = p1 as Result<String>
				val callback = s7Rating as ((Any?) -> Unit)?
				if (callback != null) {
					// On success the String is dropped and the captured byte array is delivered
					// instead; a failure passes through map unchanged.
					deliverResult(result.map { dataSource as ByteArray }, callback)
				}
				Unit
			}

			2 -> {
				var error = p1 as DataSourceException?
				if (error != null) {
					error = DataSourceException(dataSource as StringDataSource, error)
				}
				(s7Rating as MediatorLiveData<Any?>).setValue(error)
				Unit
			}

			3 -> {
				val result = p1 as Result<String>
				val callback = s7Rating as ((Any?) -> Unit)?
				if (callback != null) {
					// Same as kind 1, but the captured value is delivered without a cast.
					deliverResult(result.map { dataSource }, callback)
				}
				Unit
			}

			4 -> {
				var error = p1 as DataSourceException?
				if (error != null) {
					error = DataSourceException(dataSource as EntityDataSource, error)
				}
				(s7Rating as MediatorLiveData<Any?>).setValue(error)
				Unit
			}

			5 -> {
				val result = p1 as Result<*>
				val callback = s7Rating as ((Any?) -> Unit)?
				if (callback != null) {
					deliverResult(result.map { dataSource as CachedEntity }, callback)
				}
				Unit
			}

			6 -> {
				var error = p1 as DataSourceException?
				if (error != null) {
					error = DataSourceException(dataSource as ReminderDataSource, error)
				}
				(s7Rating as MediatorLiveData<Any?>).setValue(error)
				Unit
			}

			7 -> {
				val result = p1 as Result<*>
				val createRequest = dataSource as ComplexEpg
				val callback = s7Rating as ((Any?) -> Unit)?
				if (callback != null) {
					// The success value is replaced by the captured ComplexEpg, while failures
					// keep their exception.
					deliverResult(result.map { createRequest }, callback)
				}
				Unit
			}

			8 -> {
				// On a non-null map, returns a new map in which the query key holds the captured
				// list, or an empty list if it is null, replacing any earlier entry. For example,
				// {a=[1]} with key b and no list gives {a=[1], b=[]}.
				val profiles = p1 as Map<String, List<*>>?
				if (profiles != null) {
					val key = (s7Rating as KeyedQuery).key
					val values = dataSource as List<*>?
					profiles + mapOf(key to (values ?: emptyList<Any?>()))
				} else {
					null
				}
			}

			9 -> {
				val updateRq = p1 as Response<*>
				// OkHttp header lookup ignores case, so a "Date" header is found too.
				val dateItem = updateRq.headers()["date"]
				val snapshotTime = dateItem?.let {
					val parser = dataSource as BookmarkDateParser
					// The header text is parsed with the parser's formatter to an Instant, then
					// placed in the parser's zone; with no header, every bookmark gets a null
					// time.
					ZonedDateTime.ofInstant(Instant.from(parser.dateFormatter.parse(it)), parser.zoneId)
				}
				(s7Rating as List<BookmarkUpdateRequest>)
					.map { rq ->
						Bookmark(
							rq.productId,
							rq.bookmarkPosition,
							snapshotTime,
							true,
							rq.rank
						)
					}
			}

			10 -> {
				val result = p1 as Result<*>
				val source = s7Rating as RemoteConfigDataSource
				// On success each param updates from the source before the optional completion
				// runs; on failure only a log line is written and the completion is skipped.
				if (result.isSuccess) {
					source.listeners.forEach { it.onRemoteConfigChange(source) }
					(dataSource as (() -> Any?)?)?.invoke()
				} else {
					PlayNowLog.info(
						"n7.RemoteConfigDataSource",
						"RemoteConfig fetch error: " + (result.exceptionOrNull()?.toString() ?: "null"),
						null
					)
				}
				Unit
			}

			11 -> {
				val callback = s7Rating as MediatorLiveData<Any?>
				// The mediator takes the given value first, then mirrors each later emission of
				// the captured LiveData.
				callback.setValue(p1)
				callback.addSource(dataSource as LiveData<Any?>) { callback.setValue(it) }
				Unit
			}

			12 -> {
				// Values that fail the filter are dropped, leaving the mediator's current value
				// unchanged.
				if ((dataSource as androidx.arch.core.util.Function<Any?, Boolean>).apply(p1)) {
					(s7Rating as MediatorLiveData<Any?>).setValue(p1)
				}
				Unit
			}

			13 -> {
				// A failed result or null list gives null; otherwise the first digest whose
				// rankLiveId equals the captured id is stored, or null if none matches.
				val value = (p1 as Result<*>).getOrNull() as List<*>?
				(s7Rating as Ref.ObjectRef<Any?>).element =
					value?.firstOrNull { (it as SpecLiveDigest).rankLiveId == dataSource as RankLiveId? }
				Unit
			}

			14 -> {
				val result = p1 as Result<*>
				val errSeq = result.exceptionOrNull()?.errors()
				if (errSeq != null) {
					for (e in errSeq) {
						// Only the first NdcaForbiddenException is acted on; the loop breaks there
						// whether or not a refresh was scheduled.
						if (e is NdcaForbiddenException) {
							val callback = s7Rating as PlayNowPlayer
							// The ISP refresh is scheduled only when the stored ISP type is PLAY.
							if (callback.repository.getIspTypeDataSource().data.value == IspType.PLAY) {
								callback.logger.warn(
									"n7.Player",
									"NDCA forbidden, but Play ISP found. Schedule ISP info refresh",
									null
								)
								callback.repository.getMinRefreshIspTypeDs().refresh()
							}
							break
						}
					}
				}

				(dataSource as ((Result<*>) -> Any?)?)?.invoke(result)
				Unit
			}

			15 -> {
				val content = p1 as ComplexEpg
				// Picks the first key whose stbRank equals the captured rank; if none does, id is
				// null and the lookup sets null as the primary item.
				val id = content.epgByRank.keys.firstOrNull {
					it.stbRank == ((dataSource as Long?) ?: it.stbRank)
				}
				val callback = s7Rating as EpgSelection
				(callback.primaryEpgItem as MediatorLiveData<Any?>).setValue(content.epgByRank[id])
				Unit
			}

			16 -> {
				val handler = p1 as androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder
				val selectionPrefs = s7Rating as TrackPreference?
				val language = selectionPrefs?.let { it.toLocale() }?.language
				// With no preference, or a locale without a language, the call with no arguments
				// clears the preferred audio languages.
				if (language == null) {
					handler.setPreferredAudioLanguages()
				} else {
					handler.setPreferredAudioLanguages(language)
				}
				// 2147483647 is Int.MAX_VALUE, which lifts the audio bitrate cap when no
				// preference is set.
				handler.setMaxAudioBitrate(selectionPrefs?.bitrate ?: 2147483647)
				val tracks = (dataSource as ExoPlayerTracks).trackSelector.currentMappedTrackInfo
				if (tracks != null) {
					// Renderer handling audio tracks
					val rendererIndex = MappedTracks.rendererIndexByType(tracks)[1]
					// Without an audio renderer, only the language and bitrate settings are
					// applied.
					if (rendererIndex != null) {
						val groups = tracks.getTrackGroups(rendererIndex)
						// Scans the groups in order and keeps the first one holding a format whose
						// id equals the preferred streamId, paired with that format's index; for
						// example, a match at format 2 of group 1 gives (1, 2), and no match gives
						// (null, null).
						val convertedSelectionOverrides = TrackList(1, groups).mapIndexed { index, item ->
							val determined = AnalyticsSender.formatsOf(item as TrackGroup)
								.indexOfFirst { (it as androidx.media3.common.Format).id == selectionPrefs?.streamId }
							index to determined
						}.firstOrNull { it.second != -1 }
							?: (null to null)
						val (track, dim) = convertedSelectionOverrides
						if (track != null && dim != null) {
							handler.setSelectionOverride(rendererIndex, groups, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.SelectionOverride(track, dim))
							// Returning here skips the warning that follows.
							return Unit
						}
						Log.w("n7.ExoPlayerTracks", "Cannot find matching track for $selectionPrefs")
					}
				}
				Unit
			}

			17 -> {
				val session = p1 as TrackingSession?
				val callback = s7Rating as TrackingManager
				// The session is stored before the captured completion runs, so that completion
				// already sees it.
				callback.session = session
				(dataSource as () -> Any?).invoke()
				Unit
			}

			18 -> {
				val result = p1 as Result<TrackingSession>
				val manager = s7Rating as TrackingManager
				if (result.isFailure) {
					manager.logger.error("n7.TrackingManager", "Error starting tracking session", result.exceptionOrNull())
				}
				// The request's callback gets the session, or null after the failure has been
				// logged.
				val callback = dataSource as SessionStartRequest
				callback.callback(result.getOrNull())
				Unit
			}

			19 -> {
				val posted = (p1 as Result<*>).isSuccess
				val session = s7Rating as TrackingSession
				val batch = dataSource as List<Nothing>
				// A failed batch is put back on the session's queue, while a posted batch is only
				// logged.
				if (posted) {
					session.logger.debug("n7.TrackingSession", "Successfully posted ${batch.size} events", null)
				} else {
					session.logger.error("n7.TrackingSession", "Failed to post ${batch.size} events", null)
					session.queue.addAll(batch)
				}
				Unit
			}

			20 -> {
				val results = p1 as Result<List<ComplexEpg>?>
				val callback = s7Rating as (Any?) -> Unit
				val reminderId = dataSource as Reminder
				// A null list, no EPG whose id equals the reminder's epgItemId, which makes first
				// throw, or a null liveId, which makes !! throw, all become a failed Result
				// through mapCatching.
				val liveId = results.mapCatching { epgs ->
					epgs?.first { it.id == reminderId.epgItemId }?.liveId!!
				}
				PlayNowLog.debug("n7.NotificationHandlerA", "LiveID result: $liveId", null)
				deliverResult(liveId, callback)
				Unit
			}

			// Kinds 21 to 27 pass their captured values and the argument to handlers on the API
			// classes and return what those handlers return.
			21 -> PlayNowApi.onSubscriberForSetPin(
				s7Rating as (Any?) -> Unit,
				dataSource as SetPinPollingCall,
				p1 as Subscriber?
			)

			22 -> PollingCall.onOldMethodRespond(s7Rating as PollingCall<*, *>, dataSource, p1 as Result<*>)
			23 -> SubscribersPreCheckedCall.onFirstSuccess(
				s7Rating as SubscribersPreCheckedCall,
				dataSource as okhttp3.Callback,
				p1 as Boolean?
			)
			24 -> Auth.onAuthResult(s7Rating as ((Any?) -> Unit)?, dataSource as Auth, p1 as Result<*>)
			25 -> PlayNowOAuth.onOAuthResult(s7Rating as ((Any?) -> Unit)?, dataSource as PlayNowOAuth, p1 as Result<*>)
			26 -> AmazonActivatePollingCall.onActivateResult(
				s7Rating as ((Any?) -> Unit)?,
				dataSource as AmazonActivatePollingCall,
				p1 as Result<*>
			)
			27 -> WebProductPurchaseHandler.onPurchaseResult(
				s7Rating as ((Any?) -> Unit)?,
				dataSource as WebProductPurchaseHandler,
				p1 as Result<*>
			)
			28 -> {
				val userHash = p1 as String?
				val integrityChecker = s7Rating as IntegrityChecker
				val api = dataSource as PlayNowApi
				if (userHash != null && !IntegrityModule.refreshDisabled) {
					PlayNowLog.info(
						"n7.IntegrityChecker",
						"Refreshing integrity because user token changed",
						null
					)
					// The token request takes the platform, device info and device id from the
					// captured API.
					val auth = AuthTokenRequest(
						api.platform,
						api.deviceInfoFromProvider,
						api.deviceId
					)
					// Reached only when the hash is present while refresh is enabled.
					integrityChecker.checkIntegrity(userHash, auth)
				}
				Unit
			}

			else -> {
				var referer = p1 as String?
				val session = s7Rating as PlaybackSession
				val refererEnabled = dataSource as RefererSetting
				// A null referer falls back to the setting's default value before it is written to
				// the analytics options.
				if (referer == null) {
					referer = refererEnabled.defaultReferer()
				}
				session.tracker.setContentReferer(referer)
				Unit
			}
		}
	}
}

// The remote config source hands each fetch to its params; the referer setting's default is its default value.
private val RemoteConfigDataSource.listeners get() = params
private fun remoteconfig.RemoteConfigParam<*>.onRemoteConfigChange(source: RemoteConfigDataSource) = updateFromRemoteConfig(source)
private fun RefererSetting.defaultReferer(): String = defaultValue

// The player's ISP state is kept by its PlayNowApi (the repository the NDCA check reads).
private val PlayNowPlayer.repository get() = playNowApi
private fun PlayNowApi.getIspTypeDataSource() = ispTypeDataSource
/**
 * Kind 14 compares this ispType value against IspType.PLAY to decide on a refresh.
 */
private val PlayNowApi.IspInfoDataSource.data get() = ispType

// The referer updater's session is the NPAW helper; the referer goes with its plugin-wide options.
private val PlaybackSession.tracker get() = analyticsOptions
/**
 * Written by the final branch, which handles kind 29 and any other kind not listed above.
 */
private fun com.npaw.core.options.AnalyticsOptions.setContentReferer(value: String?) { referer = value }
