package app.chunk

/** The last media chunk the player downloaded or shows (its index and time range, in µs). */
typealias ChunkStats = androidx.media3.exoplayer.source.chunk.MediaChunk
