package app.entity

/** An entity that a store keeps: any value it serializes. */
typealias CachedEntity = Any
