/*
 * Converts a preference value to and from its stored string according to kind, and hands the pair
 * of conversions to ClockListener for the given key. It supports integers, locale tags, plain
 * strings, ISO instants, and string-to-string maps stored as JSON.
 */
package app.prefs

import android.content.SharedPreferences
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

class SharedPrefValueAdapter(
    preferenceStore: SharedPreferences,
    key: String,
    private val kind: Int  // 0 = Int, 1 = Locale, 2 and 3 = String, 4 = Instant, otherwise Map
    ) : ClockListener<Any?>(
    preferenceStore,
    key
) {

    /**
     * Both extra constructors ignore the boolean and differ only in argument order.
     */
    constructor(preferenceStore: SharedPreferences, key: String, kind: Int, marker: Boolean) :
        this(preferenceStore, key, kind)

    constructor(preferenceStore: SharedPreferences, key: String, marker: Boolean, kind: Int) :
        this(preferenceStore, key, kind)

    override fun writeValue(value: Any?): String? = when (kind) {
        0 -> {
            (value as Int?)?.toString()
        }
        // toLanguageTag and forLanguageTag round-trip; for example, French as used in Canada is
        // stored as fr-CA.
        1 -> {
            (value as Locale).toLanguageTag()
        }
        2 -> value as String?
        3 -> value as String?
        4 -> {
            // A null Instant is stored as null, not as text.
            val serializedValue = (value as Instant?)?.let {
                DateTimeFormatter.ISO_INSTANT.format(it)
            }
            serializedValue
        }
        else -> {
            val json = Json.Default
            json.serializersModule
            @Suppress("UNCHECKED_CAST")
            json.encodeToString(
                MapSerializer(String.serializer(), String.serializer()),
                value as Map<String, String>
            )
        }
    }

    override fun readValue(value: String): Any? = when (kind) {
        0 -> {
            // Throws NumberFormatException if the stored text is not an integer.
            value.toInt()
        }
        1 -> {
            Locale.forLanguageTag(value)
        }
        2 -> value
        3 -> value
        4 -> {
            DateTimeFormatter.ISO_INSTANT.parse(value, Instant.FROM)
        }
        else -> {
            // The nullable serializer lets a stored JSON null read back as null instead of
            // failing.
            Json.Default.decodeFromString(
                MapSerializer(String.serializer(), String.serializer()).nullable,
                value
            ) as Map<*, *>?

        }
    }

}
