package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Plain values (Map, List, String, Number, Boolean) to and from JSON; null map values are left out. */
internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.filterValues { it != null }.entries.associate { it.key.toString() to toJson(it.value) })
    is Iterable<*> -> JsonArray(value.map { toJson(it) })
    else -> JsonPrimitive(value.toString())
}

internal fun fromJson(element: JsonElement): Any? = when (element) {
    is JsonNull -> null
    is JsonObject -> element.mapValues { fromJson(it.value) }
    is JsonArray -> element.map { fromJson(it) }
    is JsonPrimitive -> if (element.isString) element.content
        else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
}

@Suppress("UNCHECKED_CAST")
internal fun Any?.m(): Map<String, Any?> = this as? Map<String, Any?> ?: emptyMap()
@Suppress("UNCHECKED_CAST")
internal fun Any?.l(): List<Any?> = this as? List<Any?> ?: emptyList()
internal fun Any?.long(): Long? = (this as? Number)?.toLong() ?: (this as? String)?.toLongOrNull()

/** The app's date-time text: Warsaw wall time, a space between date and time. */
private val WARSAW: ZoneId = ZoneId.of("Europe/Warsaw")
private val WALL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
internal fun wall(epochSecond: Long): String = WALL.format(Instant.ofEpochSecond(epochSecond).atZone(WARSAW))
internal fun parseWall(text: String): Long = LocalDateTime.parse(text, WALL).atZone(WARSAW).toEpochSecond()

/** A time query value as the app may send it: epoch millis or seconds, ISO instant, or wall time. */
internal fun parseTime(text: String): Long? {
    text.toLongOrNull()?.let { return if (it > 100_000_000_000L) it / 1000 else it }
    return runCatching { Instant.parse(text).epochSecond }.getOrNull()
        ?: runCatching { parseWall(text.replace('T', ' ').take(19)) }.getOrNull()
}
