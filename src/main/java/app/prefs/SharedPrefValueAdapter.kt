package app.prefs

import android.content.SharedPreferences
import fa.F_2
import fa.K_2
import fa.P_2
import kotlinx.serialization.json.Json
import app.util2.d_2
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * kind picks the codec for both format and parse. The two must agree per kind so that a stored
 * string reads back as the same value.
 */
internal class SharedPrefValueAdapter(
    preferenceStore: SharedPreferences,
    key: String,
    private val kind: Int  // 0 = Int, 1 = Locale, 2 and 3 = String, 4 = Instant, otherwise Map
    ) : ClockListener<Any?>(
    preferenceStore,
    key
) {

    /**
     * The Boolean is ignored. Only kind reaches the primary constructor.
     */
    constructor(preferenceStore: SharedPreferences, key: String, kind: Int, marker: Boolean) :
        this(preferenceStore, key, kind)

    /**
     * Same as the other overload, with the arguments in a different order. The Boolean is ignored
     * here too.
     */
    constructor(preferenceStore: SharedPreferences, key: String, marker: Boolean, kind: Int) :
        this(preferenceStore, key, kind)

    override fun writeValue(value: Any?): String? = when (kind) {
        0 -> {
            (value as Int?)?.toString()
        }
        1 -> {
            (value as Locale).toLanguageTag()
        }
        2 -> value as String?
        3 -> value as String?
        4 -> {
            val serializedValue = (value as Instant?)?.let {
                DateTimeFormatter.ISO_INSTANT.format(it)
            }
            serializedValue
        }
        else -> {
            val json = Json.Default
            json.serializersModule
            json.encodeToString(
                F_2(K_2.a, P_2.a, 1),
                value as Map<*, *>
            )
        }
    }

    override fun readValue(value: String): Any? = when (kind) {
        0 -> {
            // Text that is not a decimal integer throws NumberFormatException.
            value.toInt()
        }
        1 -> {
            Locale.forLanguageTag(value)
        }
        2 -> value
        3 -> value
        4 -> {
            // Uses the same ISO_INSTANT formatter as format, so its output parses back.
            DateTimeFormatter.ISO_INSTANT.parse(value, Instant.FROM)
        }
        else -> {
            Json.Default.decodeFromString(
                d_2.b0(F_2(K_2.a, P_2.a, 1)),
                value
            ) as Map<*, *>?

        }
    }

}
