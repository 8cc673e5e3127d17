package serialization

/** The app's JSON format (the kotlinx [kotlinx.serialization.json.Json] instance the DI gives). */
typealias JsonFormat = kotlinx.serialization.json.Json
