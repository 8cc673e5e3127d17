// Stand-in for androidx.media3.exoplayer.hls.HlsMediaSource (media3-exoplayer-hls, not served):
// a small HLS source built on the served media3 classes. It loads the playlist (for a master
// playlist, the variant with the highest bandwidth), then plays the media segments one after
// another, each as a ProgressiveMediaSource (TS or fragmented MP4 with its EXT-X-MAP init segment
// put in front) inside a ConcatenatingMediaSource. Encrypted segments are not supported, and a
// live playlist is played as the segments it lists when loaded.
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.ParserException
import androidx.media3.common.Timeline
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.DefaultExtractorsFactory
import java.io.IOException

class HlsMediaSource private constructor(
    private val mediaItem: MediaItem,
    private val dataSourceFactory: DataSource.Factory,
    private val drmSessionManagerProvider: DrmSessionManagerProvider,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy
) : CompositeMediaSource<Unit>() {

    /**
     * This stub's factory has only the DRM and load-error setters, while the media3 factory also
     * offers others, such as setAllowChunklessPreparation and setExtractorFactory.
     */
    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        private var drmSessionManagerProvider: DrmSessionManagerProvider = DefaultDrmSessionManagerProvider()
        private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

        override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider): Factory = apply {
            drmSessionManagerProvider = provider
        }

        override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy): Factory = apply {
            loadErrorHandlingPolicy = policy
        }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): HlsMediaSource {
            checkNotNull(mediaItem.localConfiguration) { "MediaItem has no URI" }
            return HlsMediaSource(mediaItem, dataSourceFactory, drmSessionManagerProvider, loadErrorHandlingPolicy)
        }
    }

    private var loader: Loader? = null
    private var playlistError: IOException? = null
    private var segments: MediaSource? = null

    override fun getMediaItem(): MediaItem = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        loader = Loader("HlsMediaSource")
        loadPlaylist(mediaItem.localConfiguration!!.uri)
    }

    private fun loadPlaylist(uri: Uri) {
        val loadable = ParsingLoadable(dataSourceFactory.createDataSource(), uri, C.DATA_TYPE_MANIFEST, HlsPlaylistParser())
        loader!!.startLoading(loadable, PlaylistCallback(), loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST))
    }

    private inner class PlaylistCallback : Loader.Callback<ParsingLoadable<HlsPlaylistParser.Playlist>> {
        override fun onLoadCompleted(loadable: ParsingLoadable<HlsPlaylistParser.Playlist>, elapsedRealtimeMs: Long, loadDurationMs: Long) {
            when (val playlist = loadable.result) {
                is HlsPlaylistParser.Playlist.Master -> {
                    // Only the highest-bandwidth variant is ever played here, unlike media3's
                    // HlsMediaSource, which switches between variants adaptively as bandwidth
                    // changes.
                    val variant = playlist.variants.maxByOrNull { it.bandwidth }
                    if (variant == null) {
                        playlistError = ParserException.createForMalformedManifest("Master playlist has no variant", null)
                    } else {
                        loadPlaylist(variant.uri)
                    }
                }
                is HlsPlaylistParser.Playlist.Media -> startSegments(playlist)
                null -> playlistError = ParserException.createForMalformedManifest("Empty playlist", null)
            }
        }

        override fun onLoadCanceled(loadable: ParsingLoadable<HlsPlaylistParser.Playlist>, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {}

        override fun onLoadError(
            loadable: ParsingLoadable<HlsPlaylistParser.Playlist>,
            elapsedRealtimeMs: Long,
            loadDurationMs: Long,
            error: IOException,
            errorCount: Int
        ): Loader.LoadErrorAction {
            playlistError = error
            // Any playlist load error is kept and never retried in this stub, whereas media3 asks
            // the load-error handling policy whether and when to retry a playlist load.
            return Loader.DONT_RETRY
        }
    }

    /**
     * A live media playlist is read once and never reloaded here, whereas media3 refreshes live
     * playlists to pick up newly listed segments.
     */
    private fun startSegments(playlist: HlsPlaylistParser.Playlist.Media) {
        if (playlist.segments.isEmpty()) {
            playlistError = ParserException.createForMalformedManifest("Media playlist has no segment", null)
            return
        }
        val segmentDataSourceFactory = playlist.initSegment?.let { init ->
            DataSource.Factory { InitSegmentDataSource(dataSourceFactory.createDataSource(), init) }
        } ?: dataSourceFactory
        val progressive = ProgressiveMediaSource.Factory(segmentDataSourceFactory, DefaultExtractorsFactory())
            .setDrmSessionManagerProvider(drmSessionManagerProvider)
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        val children = playlist.segments.map { segment ->
            progressive.createMediaSource(
                mediaItem.buildUpon().setUri(segment.uri).setMimeType(null).build()
            )
        }
        // Each segment becomes its own child, so the timeline has one window per segment. Media3's
        // HlsMediaSource exposes the whole playlist as a single window.
        val concatenated = ConcatenatingMediaSource(*children.toTypedArray())
        segments = concatenated
        prepareChildSource(Unit, concatenated)
    }

    override fun onChildSourceInfoRefreshed(childSourceId: Unit, mediaSource: MediaSource, newTimeline: Timeline) {
        refreshSourceInfo(newTimeline)
    }

    override fun maybeThrowSourceInfoRefreshError() {
        playlistError?.let { throw it }
        loader?.maybeThrowError()
        super.maybeThrowSourceInfoRefreshError()
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod =
        checkNotNull(segments) { "Playlist not loaded" }.createPeriod(id, allocator, startPositionUs)

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        segments?.releasePeriod(mediaPeriod)
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        loader?.release()
        loader = null
        segments = null
        playlistError = null
    }

    /** Reads the init segment (EXT-X-MAP) in front of each media segment. */
    private class InitSegmentDataSource(private val upstream: DataSource, private val initUri: Uri) : DataSource {
        private var initBytes: ByteArray = ByteArray(0)
        private var initOffset = 0
        private var opened = false

        override fun addTransferListener(transferListener: TransferListener) = upstream.addTransferListener(transferListener)

        override fun open(dataSpec: DataSpec): Long {
            initBytes = if (dataSpec.position == 0L) readAll(DataSpec(initUri)) else ByteArray(0)
            initOffset = 0
            val length = upstream.open(dataSpec)
            opened = true
            return if (length == C.LENGTH_UNSET.toLong()) C.LENGTH_UNSET.toLong() else length + initBytes.size
        }

        private fun readAll(spec: DataSpec): ByteArray {
            val source = upstream
            try {
                source.open(spec)
                val out = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val n = source.read(buffer, 0, buffer.size)
                    if (n == C.RESULT_END_OF_INPUT) break
                    out.write(buffer, 0, n)
                }
                return out.toByteArray()
            } finally {
                source.close()
            }
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (initOffset < initBytes.size) {
                val n = minOf(length, initBytes.size - initOffset)
                System.arraycopy(initBytes, initOffset, buffer, offset, n)
                initOffset += n
                return n
            }
            return upstream.read(buffer, offset, length)
        }

        override fun getUri(): Uri? = upstream.uri

        override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

        override fun close() {
            if (opened) {
                opened = false
                upstream.close()
            }
        }
    }
}
