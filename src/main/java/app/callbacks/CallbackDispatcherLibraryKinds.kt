/*
 * Adapts one target object to many library callback interfaces: each override casts `target` to
 * whatever its branch needs and forwards the call there, so the pair fixed at construction decides
 * all behaviour. The player-side methods score codecs, build track infos, convert times and notify
 * listeners synchronously, while `then`, `thenOnSuccess` and `onComplete` chain onto tasks.
 * Neither field changes after construction, and the only state written is on targets, such as the
 * frame release helper's vsync fields.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Surface
import androidx.media3.common.Metadata
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.common.collect.ImmutableList
import com.belmenix.playnow.api.integrity.IntegrityApi
import continuations.MultiTaskContinuation
import extractor.StreamMetadata
import extractor.TimestampConverter
import installations.InstallationState
import installations.TokenResult
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import mediacodec.CodecDetails
import mediacodec.CodecUtil
import mediacodec.ScoreProvider
import app.core.MessagingServiceTask
import messaging.WakefulIntentHelper
import player.AudioAttributes
import player.PlaybackConfig
import player.PlayerCommands
import player.PlayerListener
import player.TrackGroup
import player.TrackSelectionParameters
import player.VideoSize
import remoteconfig.FirebaseRemoteConfigSource
import sqlite.Configuration
import sqlite.OpenHelper
import sqlite.OpenHelperFactory
import tasks.Continuation
import tasks.OnCompleteListener
import tasks.SuccessContinuation
import tasks.Task
import tasks.TaskImpl
import taskutil.TaskUtils
import text.CueGroup
import trackselection.SelectorParameters
import trackselection.TrackInfo
import trackselection.TrackInfoFactory
import util.Consumer
import util.ListenerEvent
import util.LogUtil
import util.Util
import video.FrameReleaseHelper

/**
 * Library callbacks (media3, Firebase tasks and installations, sqlite, messaging internals) that the
 * shrinker merged into [CallbackDispatcher]: the app builds only its Retrofit converter kind, and
 * these read library-private members, so this file stays out of the build.
 *
 * Each instance serves one callback interface at a time: `type` picks the branch inside methods
 * that have several, and `target` must have the type that branch casts to, or a ClassCastException
 * follows.
 */
class CallbackDispatcherLibraryKinds(

	val type: Int,

	val target: Any?,
) : ScoreProvider,
	SuccessContinuation,
	TrackInfoFactory,
	Continuation,
	OnCompleteListener,
	TimestampConverter,
	OpenHelperFactory,
	ListenerEvent,
	androidx.media3.session.x_2,
	androidx.media3.session.J_2,
	androidx.media3.session.d0_2,
	Consumer {

	/**
	 * Uses type 0, which no `when` branch names, so every typed method falls to its else branch;
	 * config is not kept.
	 */
	constructor(controller: ServiceController?, config: ServiceConfig?) : this(0, controller)

	override fun a(controller: androidx.media3.session.n_2, i: Int) {
		controller.h(i, target as PlayerCommands?)
	}

	/**
	 * Scores 1 only when the codec's MIME type equals format.O or the format's alternative MIME
	 * type and the codec reports the format supported; any other codec scores 0.
	 */
	override fun getScore(o: Any?): Int {
		val details = o as CodecDetails
		val format = target as androidx.media3.common.b_2
		val sampleMimeType = format.O

		val isMimeTypeMatching = (details.mimeType == sampleMimeType
			|| details.mimeType == CodecUtil.getAlternativeMimeType(format))

		return if (isMimeTypeMatching && details.isFormatSupported(format, false)) 1 else 0
	}

	/**
	 * Type 27 passes target as a PlaybackConfig; every other type passes it as a Surface, and a
	 * null target passes a null surface.
	 */
	override fun accept(o: Any?) {
		val player = o as androidx.media3.session.k0_2
		when (type) {
			27 -> player.g(target as PlaybackConfig?)
			else -> player.t(target as Surface?)
		}
	}

	override fun createTrackInfos(
		groupIndex: Int,
		trackGroup: TrackGroup,
		indices: IntArray,
	): List<Any?> {
		// Builds one TrackInfo per track, all sharing target as their parameters; indices needs at
		// least trackGroup.length entries or indexing throws, and an empty group gives an empty
		// list.
		val trackInfos = buildList<Any?> {
			repeat(trackGroup.length) { trackIndex ->
				this += TrackInfo(
					groupIndex,
					trackGroup,
					trackIndex,
					target as SelectorParameters?,
					indices[trackIndex],
				)
			}
		}
		return ImmutableList.i(trackInfos.size, trackInfos.toTypedArray())
	}

	/**
	 * At 44100 Hz, 500000 µs gives sample 22050; with totalSamples 10000, 1000000 µs (44100)
	 * clamps to 9999, and negative times clamp to 0.
	 */
	override fun convert(timeUs: Long): Long = with(target as StreamMetadata) {
		Util.constrainValue(timeUs * sampleRate / 1_000_000L, 0L, totalSamples - 1L)
	}

	override fun f(controller: androidx.media3.session.o_2?) {
		(target as androidx.media3.session.y_2).f(controller)
	}

	@Suppress("UNCHECKED_CAST")
	override fun g(
		session: androidx.media3.session.y_2,
		controller: androidx.media3.session.o_2?,
		i: Int,
	): Any? = when (type) {
		26 -> session.j(controller, target as ImmutableList<Int>?)
		else -> {
			if (false == session.h()) {
				val player = session.s

				(target as androidx.media3.session.b0_2).a(player, controller)
				androidx.media3.session.e0_2.V0(controller, i, androidx.media3.session.o0_2(0))
			}
			com.google.common.util.concurrent.s_2.c
		}
	}

	fun updateRefreshRate(display: Display?): Unit = when (display) {
		null -> with(target as FrameReleaseHelper) {
			LogUtil.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
			vsyncDurationNs = -9223372036854775807L
			vsyncOffsetNs = -9223372036854775807L
		}
		else -> with(target as FrameReleaseHelper) {
			// At 60 Hz this is 1E9 / 60 truncated to 16666666 ns, so the offset is 13333332 ns; a
			// null display above writes one sentinel to both fields instead.
			vsyncDurationNs = (1E9 / display.refreshRate).toLong()

			// The offset is 80% of the vsync duration.
			vsyncOffsetNs = vsyncDurationNs * 80L / 100L
		}
	}

	override fun createOpenHelper(config: Configuration): OpenHelper {
		val context = target as Context
		val callback = config.callback
		val name = config.name

		// A null or empty name throws IllegalArgumentException here, before any helper is built.
		require(!name.isNullOrEmpty()) {
			"Must set a non-null database name to a configuration that uses the no backup directory."
		}
		return FrameworkSQLiteOpenHelper(
			context,
			name,
			callback,
			/* useNoBackupDirectory = */ true,
			/* allowDataLossOnRecovery = */ true,
		)
	}

	override operator fun invoke(o: Any?) {
		val listener = o as PlayerListener
		// Types 17 to 21 each pick one listener method; any other type, including 0, reports
		// target as a video size.
		when (type) {
			17 -> listener.onAudioAttributesChanged(target as AudioAttributes?)
			18 -> listener.onTrackSelectionParametersChanged(target as TrackSelectionParameters?)
			19 -> listener.onCues(target as CueGroup?)
			20 -> listener.onMediaMetadataChanged((target as androidx.media3.exoplayer.z_2).a.n0)
			21 -> listener.onMetadata(target as Metadata?)
			else -> listener.onVideoSizeChanged(target as VideoSize?)
		}
	}

	override fun then(task: Task?): Any? = when (type) {
		// Type 7 turns a completed registration task into a token string; other types ignore the
		// passed task and return target's result as a TokenResult.
		7 -> run {
			val taskImpl = task as TaskImpl

			// Under the task's lock: an incomplete task fails the state check, a canceled one
			// throws CancellationException, an IOException failure is rethrown as is, and any
			// other failure is wrapped in RuntimeExecutionException.
			val result = synchronized(taskImpl.lock) {
				com.google.android.gms.common.internal.Preconditions.checkState(taskImpl.complete, "Task is not yet complete")
				if (taskImpl.canceled) {
					throw CancellationException("Task is already canceled.")
				}
				if (IOException::class.java.isInstance(taskImpl.failure)) {
					throw IOException::class.java.cast(taskImpl.failure)
				}
				val failure = taskImpl.failure
				if (failure != null) {
					throw RuntimeExecutionException(failure)
				}
				taskImpl.value
			}

			val bundle = result as Bundle?
				?: throw IOException("SERVICE_NOT_AVAILABLE")

			// registration_id wins, then unregistered; with neither, error RST becomes
			// INSTANCE_ID_RESET, another error becomes the message, and none is logged as
			// SERVICE_NOT_AVAILABLE.
			var string = bundle.getString("registration_id")
			if (string == null) {
				string = bundle.getString("unregistered")
				if (string == null) {
					val error = bundle.getString("error")
					if ("RST" == error) {
						throw IOException("INSTANCE_ID_RESET")
					}
					if (error != null) {
						throw IOException(error)
					}
					Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
					throw IOException("SERVICE_NOT_AVAILABLE")
				}
			}
			string
		}
		else -> (target as Task).result as TokenResult?
	}

	override fun thenOnSuccess(o: Any?): TaskImpl = when (type) {
		// Type 3 reads both caches, joins them with whenAll and runs the continuation on the
		// config's executor; other types return an already completed task holding target.
		3 -> run {
			val tasks = arrayOfNulls<Task>(2)
			val remoteConfig = (target as FirebaseRemoteConfigSource).remoteConfig

			val first = remoteConfig.primaryCache.get()
			tasks[0] = first
			val second = remoteConfig.secondaryCache.get()
			tasks[1] = second

			val combined = TaskUtils.whenAll(tasks)
			val continuation = MultiTaskContinuation(remoteConfig, first, second, 2)
			combined.onSuccessTask(remoteConfig.executor, continuation)
		}
		else -> TaskUtils.forResult(target as InstallationState?)
	}

	override fun onComplete(task: Task?) {
		// Type 10 cancels the future without interrupting it; any type besides 8, 9 and 10 hands
		// the task to the integrity API.
		when (type) {
			8 -> WakefulIntentHelper.completeIntent(target as Intent?)
			9 -> (target as MessagingServiceTask).completion.trySetResult(null)
			10 -> {
				(target as ScheduledFuture<*>).cancel(
					/* mayInterruptIfRunning = */ false,
				)
			}
			else -> IntegrityApi.onIntegrityTokenComplete(target as IntegrityApi?, task)
		}
	}
}
