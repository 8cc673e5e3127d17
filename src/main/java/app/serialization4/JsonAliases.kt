package app.serialization4

/** The kotlinx-serialization JSON format, under the names these files import. */
typealias Json = kotlinx.serialization.json.Json

/** The builder of a [Json] configuration (`Json { ... }`). */
typealias JsonSettings = kotlinx.serialization.json.JsonBuilder

/** The annotation that gives a property alternative JSON names. */
@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
typealias JsonNamesAnnotation = kotlinx.serialization.json.JsonNames
