package chunks

import com.google.android.exoplayer2.source.chunk.MediaChunk
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Told about the media chunks of the local player: the last one downloaded and the one on
 * display. A null chunk means there is none (any more).
 */
interface ChunkListener {
    fun onDownloadChunk(mediaChunk: MediaChunk?)
    fun onDisplayChunk(mediaChunk: MediaChunk?)
}

private val chunkListeners = CopyOnWriteArraySet<ChunkListener>()

/** Adds [listener] to the listeners told about chunks; adding it again has no effect. */
fun registerChunkListener(listener: ChunkListener) {
    chunkListeners.add(listener)
}
