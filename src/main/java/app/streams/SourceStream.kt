package app.streams

/** A stream of bytes read in chunks (Java's InputStream). */
typealias SourceStream = java.io.InputStream
