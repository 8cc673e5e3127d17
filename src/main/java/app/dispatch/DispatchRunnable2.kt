/*
 * Runs one of many small deferred actions, chosen by the integer kind, using three untyped slots:
 * target, payload and extra. Each branch casts the slots to the types it needs and passes them to
 * a listener, LiveData, future, Retrofit callback, loader or session object. Whoever builds the
 * runnable must pair each kind with slots of matching types, or the cast throws ClassCastException
 * when run() executes. The branches handle media errors and format events, bookmark cache
 * refreshes, personalization logging, work completion, emoji font loading, fragment transitions,
 * future chaining and player configuration fetches. No state survives between runs, so any
 * required order exists only inside a single branch.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.B0_2
import androidx.fragment.app.o0_2
import androidx.fragment.app.v0_2
import androidx.media3.exoplayer.P_2
import app.analytics.EventTask
import app.callbacks.TaskForwarder
import app.config.PersonalizationLogger
import app.dispatch3.BookmarkDataSource
import app.emoji.EmojiLoader
import app.errors.ErrorChains
import app.events.ListenerEntry
import app.fonts.FontLoader
import app.fonts.LoadCallback
import app.inject.ComponentProvider
import app.measurement.EventConnector
import app.measurement.EventRegistry
import app.media.MediaEventListener
import app.media.MediaItem
import app.media.SessionError
import app.multi.ListenerHolder
import app.multi.MiscUtils
import app.multi.TaggedDelegate
import app.multi.ValueHolder
import app.network.TransformingCall
import app.player.PlaybackContinuation
import app.remote.ConfigContainer
import app.specs.WorkSpecIds
import app.support.IntentHandler
import app.support.QueueTracker
import app.tasks.CompletionSource
import app.tasks.PendingTask
import app.ui.SessionHolder
import app.util.Platform
import app.work.WorkProcessor
import app.work.WorkRunner
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.a_2
import com.google.common.util.concurrent.m_2
import com.google.common.util.concurrent.n_2
import com.google.common.util.concurrent.t_2
import com.google.common.util.concurrent.z_2
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest
import com.belmenix.playnow.api.v2.getApiError
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.getPlayerConfiguration
import com.belmenix.playnow.api.v2.player.getPlayerConfigurationContinuous
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.dependency.PlayIntegrityChecker
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.session.PlaybackConfigLoader
import com.npaw.core.util.thread.TaskUtil
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The slots are fixed at construction and read only by run(); kinds 0 to 27 each have a branch,
 * and any other value falls to the final else branch, which mirrors kind 6.
 */
class DispatchRunnable2(val target: Any?, val payload: Any?, val extra: Any?, val kind: Int) : Runnable {
    /**
     * Runs synchronously on whichever thread executes this runnable; exceptions a branch does not
     * catch propagate to that thread.
     */
    override fun run() {
        when (kind) {
            0 -> { val info = target as ControllerInfo; (payload as ActionClickListener).onError(info.index, info.mediaItem, extra as Exception?) }
            // For the favourite-live type the caches are cleared first, so bookmarks missing from
            // the new list drop out. Entries are then keyed by productId, so with duplicates the
            // last one wins. publishBookmarks runs before the optional completion callback.
            1 -> { val c = target as BookmarkDataSource; if (c.bookmarksType == BookmarksType.FAVOURITE_LIVE) c.clearCaches(); for (bookmark in payload as kotlin.collections.List<*>) c.bookmarksById[(bookmark as Bookmark).productId] = bookmark; c.publishBookmarks(); (extra as Function0<*>?)?.invoke() }
            // Wraps the throwable together with its data source in a DataSourceException and
            // delivers it to the callback as a failed Result.
            2 -> { (target as Function1<Result<Any?>, Any?>).invoke(Result.failure(DataSourceException(payload as BookmarkDataSource, extra as Throwable))) }
            3 -> { val s = target as SessionHolder; (payload as MediaEventListener).onMediaEvent(s.index, s.mediaItem as MediaItem?, extra as SessionError?) }
            // The mapping runs on the current thread, and postValue hands the result to the main
            // thread later; if several values are posted before dispatch, only the latest is
            // delivered.
            4 -> { val r = (payload as Function1<Any?, Any?>).invoke(extra); (target as androidx.lifecycle.MediatorLiveData<Any?>).postValue(r) }
            // Same as kind 4, except that extra must be a List or null before it is mapped.
            5 -> { val r = (payload as Function1<kotlin.collections.List<*>?, Any?>).invoke(extra as kotlin.collections.List<*>?); (target as androidx.lifecycle.MediatorLiveData<Any?>).postValue(r) }
            // The format is stored on impl before the event time is created, so listeners of event
            // 1017 see the updated field; tag 0 separates this event from the else branch, which
            // sends 1009 with tag 1.
            6 -> { val l = target as ValueHolder; val apiLevel = Platform.apiLevel; val t = l.value as androidx.media3.exoplayer.z_2; val impl = t.a; val format = payload as androidx.media3.common.b_2?; impl.p0 = format; val f = impl.U; val c = f.createEventTime(); f.sendEvent(c, 1017, EventTask(c, format, extra as androidx.media3.exoplayer.f_2?, 0)) }
            // The finally block completes the source with null even when handle throws, so waiters
            // are released while the exception still propagates.
            7 -> { val intent = payload as Intent?; val source = extra as CompletionSource<*>?; val handler = target as IntentHandler; try { handler.handle(intent) } finally { source!!.setResult(null) } }
            // Logs only when a connector exists, both JSON objects are non-empty and key d has a
            // non-empty choiceId. The synchronized map keeps the last choiceId per key and returns
            // early when it is unchanged. For example, if "c1" is logged for key d, a repeat with
            // "c1" returns, but "c2" logs again. armIndex defaults to -1 when absent.
            8 -> { val h = target as PersonalizationLogger; val d = payload as String; val l = extra as ConfigContainer; val m = h.state; val c = (m.a as ComponentProvider<*>).get() as EventConnector?; if (c != null) { val oj = l.personalizationMetadata; if (oj.length() >= 1) { val ou = l.configs; if (ou.length() >= 1) { val oj1 = oj.optJSONObject(d); if (oj1 != null) { val s = oj1.optString("choiceId"); if (s.isNotEmpty()) { val map = m.c as MutableMap<Any?, Any?>; synchronized(map) { if (s == map[d]) return; map[d] = s }; val bundle = Bundle(); bundle.putString("arm_key", d); bundle.putString("arm_value", ou.optString(d)); bundle.putString("personalization_id", oj1.optString("personalizationId")); bundle.putInt("arm_index", oj1.optInt("armIndex", -1)); bundle.putString("group", oj1.optString("group")); val registry = c as EventRegistry; registry.logEvent("fp", "personalization_assignment", bundle); with(Bundle()) { putString("_fpid", s); registry.logEvent("fp", "_fpc", this) } } } } } } }
            // The reschedule flag starts true and stays true if the future is interrupted or
            // fails. Under the lock, the wrapper is removed only if it is this same runner
            // (identity check), so a newer runner for the same id survives; then every listener
            // receives the id and flag.
            9 -> { var z = true; val g = target as WorkProcessor; val f = payload as t_2<*>; val r = extra as WorkRunner; try { z = f.get() as Boolean } catch (_: InterruptedException) { } catch (_: ExecutionException) { }; synchronized(g.lock) { val k = WorkSpecIds.idOf(r.workSpec); val jobWorkSpecId = k.workSpecId; if (g.getWrapper(jobWorkSpecId) === r) g.removeWrapper(jobWorkSpecId); androidx.work.q_2.d().a(WorkProcessor.TAG, WorkProcessor::class.java.simpleName + " " + jobWorkSpecId + " executed; reschedule = " + z); for (listener in g.listeners) listener.onExecuted(k, z) } }
            // The executor is assigned under the loader's lock before load is called. If the
            // provider is missing or anything throws, the error goes to m and the executor is shut
            // down.
            10 -> { val h = target as EmojiLoader; val m = payload as MiscUtils; val ex = extra as ThreadPoolExecutor; try { val x = androidx.work.x_2.f(h.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device."); val fontLoader = x.loader as FontLoader; synchronized(fontLoader.lock) { fontLoader.executor = ex }; x.loader.load(LoadCallback(m, ex)) } catch (t: Throwable) { m.onError(t); ex.shutdown() } }
            // Ends the container's pending transition for the view before d is passed on through
            // d.c.a.c.
            11 -> { val container = target as ViewGroup; val d = extra as androidx.fragment.app.d_2; container.endViewTransition(payload as View?); d.c.a.c(d) }
            // Takes the enter-transition callback from the outgoing fragment when r.o is true, and
            // from the incoming fragment otherwise.
            12 -> { val r = extra as androidx.fragment.app.l_2; val inFragment = (target as B0_2).c; val outFragment = (payload as B0_2).c; val impl = o0_2.a; if (r.o) { outFragment.getEnterTransitionCallback() } else { inFragment.getEnterTransitionCallback() } }
            13 -> v0_2.j(extra as Rect, payload as View?)
            // The queue becomes an immutable copy of the list. Only a non-empty list sets the
            // first item as playing and extra as reading. current is resolved only while it is
            // null, and then the tracker is updated with the current timeline.
            14 -> { val r = target as P_2; val list = (payload as com.google.common.collect.z_2<*>).k(); val collector = r.c; val f = collector.playerState; val a = collector.queueTracker; a.queue = ImmutableList.copyOf(list); if (!list.isEmpty()) { a.playing = list[0] as MediaItem?; a.reading = extra as MediaItem }; if (a.current == null) { a.current = QueueTracker.resolveCurrent(f, a.queue, a.playing, a.period) }; a.update(f.timeline()) }
            // The pair carries the item index first and the media item second.
            15 -> { val entry = ((target as ListenerHolder).value as ListenerEntry).listener; val p = payload as Pair<*, *>; entry.onError(p.first as Int, p.second as MediaItem?, extra as Exception?) }
            // The payload task runs first, so its effects are in place before extra is handed to
            // the session.
            16 -> { val session = target as androidx.media3.session.y_2; (payload as Runnable).run(); session.g.d.D(extra as androidx.media3.session.o_2?) }
            // When b.g accepts p, the key event is dispatched with false; otherwise a command
            // built with 7 is sent through b.h. In both cases handler.a is cleared afterwards.
            17 -> { val handler = target as androidx.media3.session.u_2; val b = handler.b; val p = payload as androidx.media3.session.o_2; if (b.g(p)) { b.a(extra as KeyEvent?, false) } else { val info = p.a; val g = b.h; g.G(1, androidx.media3.session.A_2(g, 7), info) }; handler.a = null }
            // Does nothing when g.h() returns true.
            18 -> { val g = target as androidx.media3.session.y_2; if (!g.h()) { val l = g.s; (payload as androidx.core.view.j_2).d(l, extra as androidx.media3.session.p_2?) } }
            19 -> PollingCall.pollIfNotCancelled(target as PollingCall<Any?>, payload, extra)
            20 -> { val checker = target as PlayIntegrityChecker; checker.api.checkIntegrity(payload as String, extra as AuthTokenRequest) }
            // Trailers skip the request and report a null result. EPG items use the continuous
            // endpoint. call.execute blocks this thread, and runCatching captures its failures.
            // Load time is received minus sent, for example 1250 minus 1000 gives 250 ms. A failed
            // PlayerException is searched along its cause chain for a 403 RetrofitException whose
            // API error code matches; if one is found, it is rewrapped with
            // NdcaForbiddenException. Other failures pass through, and a missing exception becomes
            // a RuntimeException.
            21 -> { val item = target as PlayItem; val s = payload as PlaybackConfigLoader; val cont = extra as PlaybackContinuation?; if (item.videoType == Video.Type.TRAILER) { s.logger.warn("app.PlaybackSession", "Will play trailer so NOT asking for player config.", null); s.onConfigReceived(item, null, cont) } else { s.logger.warn("app.PlaybackSession", "Asking for player config.", null); val logger = s.logger; val productId = item.productId; val metadata = item.metadata; val currentWatchingState = item.videoType; val controller = s.playerController; val call: retrofit2.Call<PlayerConfiguration> = if (currentWatchingState == Video.Type.EPG_ITEM) { logger.debug("app.PlaybackSession", "Using Configuration Continuous for EPG: " + metadata.title, null); controller.getPlayerConfigurationContinuous(productId, currentWatchingState) } else { logger.debug("app.PlaybackSession", "Using Configuration Default for " + metadata.title, null); controller.getPlayerConfiguration(productId, currentWatchingState) }; val config = runCatching { logger.verbose("app.PlaybackSession.Details", "Making Config Call for " + item + " which creates new VideoSession", null); call.execute() }; val t = config.getOrNull()?.raw(); if (t != null) { item.configLoadTime = (t.receivedResponseAtMillis - t.sentRequestAtMillis).toInt() }; var result: Result<Any?> = PlaybackConfigLoader.unwrapPlaylistResponse(item, call, config); if (result.isFailure) { val error = result.exceptionOrNull() as? PlayerException; val failure: Throwable = if (error != null) { var forbidden: RetrofitException? = null; for (cause in ErrorChains.causalChain(error)) { val retrofitError = cause as? RetrofitException; if (retrofitError != null && retrofitError.code == 403 && retrofitError.getApiError(s.json).errorCode == NdcaForbiddenException.errorCode) { forbidden = retrofitError; break } }; if (forbidden != null) PlayerException(error.kind, error.detail, false, NdcaForbiddenException(forbidden)) else error } else { result.exceptionOrNull() ?: RuntimeException("unknown exception") }; result = Result.failure(failure) }; logger.warn("app.PlaybackSession", "Player config result: " + result, null); s.onConfigReceived(item, result, cont) } }
            22 -> TaskUtil.a(target as Array<Any?>, payload as Callable<*>?, extra as AtomicBoolean?)
            // The callable must return a PendingTask, whose outcome TaskForwarder relays to the
            // source on the executor. Any Exception, including a failed cast, is set on the
            // source.
            23 -> { val callable = target as Callable<*>; val executor = payload as Executor?; val source = extra as CompletionSource<*>?; try { (callable.call() as PendingTask<*>).addListener(executor, TaskForwarder(2, source)) } catch (e: Exception) { source!!.setException(e) } }
            // A cancelled input cancels se without interrupting it. An ExecutionException is
            // unwrapped to its cause when one exists, and errors thrown by the function also go to
            // se.k.
            24 -> { val it = target as t_2<*>; val se = payload as z_2<Any?>; val function = extra as m_2<Any?, Any?>; val value = try { n_2.b(it) } catch (_: CancellationException) { se.cancel(false); return } catch (e: ExecutionException) { se.k(e.cause ?: e); return } catch (e: RuntimeException) { se.k(e); return } catch (e: Error) { se.k(e); return }; try { se.m(function.apply(value)) } catch (cause: Throwable) { se.k(cause) } }
            // The task runs only while future.a is not an a_2. Anything thrown by the task or by
            // future.l goes to future.k.
            25 -> { val future = target as z_2<Any?>; val task = payload as Runnable; try { if (future.a !is a_2) { task.run(); future.l(extra) } } catch (e: Throwable) { future.k(e) } }
            // Cancellation of the delegate call is checked at delivery time, so a response that
            // arrived after cancelling is reported as an IOException.
            26 -> { val i = (target as ValueHolder).value as TransformingCall<Any?, Any?>; val canceled = i.delegateCall.isCanceled(); val delegate = payload as retrofit2.Callback<Any?>; if (canceled) { delegate.onFailure(i, IOException("Canceled")) } else { delegate.onResponse(i, extra as retrofit2.Response<Any?>?) } }
            // The callback receives the transforming wrapper as its call argument rather than the
            // underlying delegate call.
            27 -> { val i = (target as ValueHolder).value as TransformingCall<Any?, Any?>; (payload as retrofit2.Callback<Any?>).onFailure(i, extra as Throwable?) }
            else -> { val l = target as TaggedDelegate; val apiLevel = Platform.apiLevel; val t = l.value as androidx.media3.exoplayer.z_2; val impl = t.a; val format = payload as androidx.media3.common.b_2?; impl.q0_3 = format; val f = impl.U; val c = f.createEventTime(); f.sendEvent(c, 1009, EventTask(c, format, extra as androidx.media3.exoplayer.f_2?, 1)) }
        }
    }
}
