package json

/** The builder of a kotlinx JSON codec (what `Json { ... }` configures). */
typealias JsonCodecBuilder = kotlinx.serialization.json.JsonBuilder
