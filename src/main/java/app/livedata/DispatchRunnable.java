/*
 * A Runnable with five untyped slots whose meaning depends on the mode. Mode 0 runs a
 * three-argument function and posts its result to a MediatorLiveData. Mode 1 calls g on the fields
 * of a Q_2 holder and attaches a BackgroundTask listener to the returned future. Mode 2 counts
 * completed artwork loads and, on the last one, builds the media-session queue from item metadata
 * and bitmaps. The default mode flushes and releases an AudioTrack, notifies a listener, signals a
 * release condition, and shuts down the shared release executor after the last pending release.
 */
package app.livedata;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.media3.session.K_2;
import androidx.media3.session.Q_2;

import app.audio.AudioTrackInfo;
import app.audio.KoinModuleHelper;
import app.core.ButtonBinding;
import app.dispatch3.BackgroundTask;
import app.dispatch4.BubbleHideTask;
import app.functions.TernaryFunction;
import app.media.EntryMetadata;
import app.media.MediaEntry;
import app.media.PlaybackTimeline;
import app.mediasession.QueueUpdater;
import app.mediautil.LogUtil;
import app.mediautil.SdkInfo;
import app.playback.AudioSinkListener;
import app.sync.ReleaseCondition;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.n_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run() and fixes how first to fifth must be typed. A mismatched type
     * only fails, with ClassCastException, when run executes.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public DispatchRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // TripleSourceFunction runs this task on LiveDataKt.mergeExecutor, so the result
                // is delivered with postValue, which may be called from any thread. Several posts
                // made before delivery may collapse into the last one.
                Object result = ((TernaryFunction) this.second).invoke(this.third, this.fourth, this.fifth);
                ((MediatorLiveData) this.first).postValue(result);
                break;
            }
            case 1: {
                ButtonBinding binding = (ButtonBinding) this.first;
                Q_2 cmd = (Q_2) this.second;
                ListenableFuture future = (ListenableFuture) cmd.a.g(cmd.b, cmd.c, cmd.d);
                AtomicBoolean firstFlag = (AtomicBoolean) this.third;
                androidx.media3.session.b_2 controllerRecord = (androidx.media3.session.b_2) this.fourth;
                AtomicBoolean secondFlag = (AtomicBoolean) this.fifth;
                // BackgroundTask receives the binding, both flags and the record with tag 4, and
                // the second addListener argument is the executor that runs it when the future
                // completes.
                future.addListener(new BackgroundTask(binding, firstFlag, controllerRecord, secondFlag, 4), n_2.a());
                break;
            }
            case 2: {
                QueueUpdater updater = (QueueUpdater) this.first;
                AtomicInteger atomicInteger = (AtomicInteger) this.second;
                List metadataList = (List) this.third;
                List futures = (List) this.fourth;
                PlaybackTimeline timeline = (PlaybackTimeline) this.fifth;
                // Each completed artwork load runs this branch once. Only the call that brings the
                // shared counter to metadataList.size() continues, so the queue is built by the
                // last call. For example, with 3 items the first two calls return at counts 1 and
                // 2, and the third proceeds at 3.
                if (atomicInteger.incrementAndGet() != metadataList.size()) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                // futures and metadataList are read by the same index i, so they must be parallel
                // lists of equal length. A null future means no artwork and leaves bitmap null.
                for (int i = 0; i < futures.size(); ++i) {
                    ListenableFuture future = (ListenableFuture) futures.get(i);
                    Bitmap bitmap = null;
                    if (future != null) {
                        try {
                            bitmap = (Bitmap) n_2.b(future);
                        } catch (CancellationException | ExecutionException e) {
                            // A failed or cancelled load is only logged, under LogUtil.lock, and
                            // the item is still added with a null bitmap.
                            synchronized (LogUtil.lock) {
                                Log.d("MediaSessionLegacyStub", LogUtil.appendThrowable("Failed to get bitmap", (Throwable) e));
                            }
                        }
                    }
                    MediaEntry mediaItem = (MediaEntry) metadataList.get(i);
                    String mediaId = mediaItem.mediaId;
                    // An empty media id is sent as null.
                    String string = mediaId.equals("") ? null : mediaId;
                    EntryMetadata mediaMetadata = mediaItem.metadata;
                    Bundle bundle = mediaMetadata.extras;
                    Integer folderType = mediaMetadata.folderType;
                    // A folderType of -1 counts as unset, the same as null.
                    boolean hasFolderType = folderType != null && folderType != -1;
                    Integer mediaType = mediaMetadata.mediaType;
                    boolean hasMediaType = mediaType != null;
                    if (hasFolderType || hasMediaType) {
                        // Extras are copied before keys are added, so the item's own metadata
                        // Bundle is not modified. A new Bundle is made only when at least one key
                        // must be added.
                        Bundle bundle2 = bundle == null ? new Bundle() : new Bundle(bundle);
                        if (hasFolderType) {
                            int folderTypeValue = (int) folderType;
                            bundle2.putLong("android.media.extra.BT_FOLDER_TYPE", androidx.media3.session.h.a(folderTypeValue));
                        }
                        if (hasMediaType) {
                            int mediaTypeValue = mediaType;
                            // The media type is stored as its int value widened to long.
                            bundle2.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", mediaTypeValue);
                        }
                        bundle = bundle2;
                    }
                    CharSequence subtitle = mediaMetadata.subtitle;
                    // fallbackSubtitle is used only when subtitle is null.
                    if (subtitle == null) {
                        subtitle = mediaMetadata.fallbackSubtitle;
                    }
                    Uri mediaUri = mediaItem.requestMetadata.mediaUri;
                    CharSequence description = mediaMetadata.description;
                    Uri artworkUri = mediaMetadata.artworkUri;
                    CharSequence title = mediaMetadata.title;
                    MediaDescriptionCompat descriptionCompat = new MediaDescriptionCompat(string, title, subtitle, description, bitmap, artworkUri, bundle, mediaUri);
                    long queueId = androidx.media3.session.h.d(i);
                    MediaSessionCompat$QueueItem item = new MediaSessionCompat$QueueItem(null, descriptionCompat, queueId);
                    arrayList.add(item);
                }
                if (SdkInfo.sdkInt < 21) {
                    // Keep the parcelled queue below the binder transaction size.
                    ArrayList limitedList = new ArrayList();
                    Parcel parcel = Parcel.obtain();
                    try {
                        for (int j = 0; j < arrayList.size(); ++j) {
                            MediaSessionCompat$QueueItem item2 = (MediaSessionCompat$QueueItem) arrayList.get(j);
                            parcel.writeParcelable(item2, 0);
                            // Items are written cumulatively to one parcel. The item that brings
                            // the size to 262144 bytes or more is dropped, together with every
                            // item after it. For example, if items 0 to 9 total 250,000 bytes and
                            // item 10 brings the total to 270,000, only items 0 to 9 are sent.
                            if (parcel.dataSize() >= 262144) {
                                break;
                            }
                            limitedList.add(item2);
                        }
                    } finally {
                        // Recycling in finally returns the parcel even if writing throws.
                        parcel.recycle();
                    }
                    // The warning compares the sent count with timeline.getItemCount(), not with
                    // the size of the built list.
                    if (limitedList.size() != timeline.getItemCount()) {
                        LogUtil.warn("MediaSessionLegacyStub", "Sending " + limitedList.size() + " items out of " + timeline.getItemCount());
                    }
                    K_2.E(((K_2) updater.session).k, (List) limitedList);
                } else {
                    K_2.E(((K_2) updater.session).k, (List) arrayList);
                }
                break;
            }
            default: {
                AudioTrack audioTrack = (AudioTrack) this.first;
                AudioSinkListener listener = (AudioSinkListener) this.second;
                Handler handler = (Handler) this.third;
                AudioTrackInfo trackInfo = (AudioTrackInfo) this.fourth;
                ReleaseCondition releaseCondition = (ReleaseCondition) this.fifth;

                // Flush and release sit in try, so the notification, signal and count update in
                // finally run even if either call throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The listener is notified only if it is present and the handler's thread is
                    // still alive, because a handler whose thread has ended cannot deliver the
                    // posted task.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new BubbleHideTask(22, listener, trackInfo));
                    }
                    // Signalling in finally releases anyone waiting on this condition even when
                    // flush or release throws.
                    releaseCondition.signal();
                    // The shared pending count is decremented under releaseLock. The release that
                    // brings it to 0 shuts down the executor and clears the static reference. For
                    // example, with two releases pending, the first leaves 1 and keeps the
                    // executor, and the second reaches 0 and shuts it down.
                    synchronized (KoinModuleHelper.releaseLock) {
                        --KoinModuleHelper.pendingReleaseCount;
                        if (KoinModuleHelper.pendingReleaseCount == 0) {
                            KoinModuleHelper.releaseExecutor.shutdown();
                            KoinModuleHelper.releaseExecutor = null;
                        }
                    }
                }
                break;
            }
        }
    }
}
