/*
 * Stores a set of OkHttp cookies as a SharedPreferences string set, where each cookie is
 * JSON-encoded with CookieSerializer and decoded again on read. writeAll and writeSet each read
 * the whole set, change it and write it back.
 */
package app.storage

import com.belmenix.common.data.storage.SharedPreferencesStringSetStorage
import com.belmenix.common.serialization.okhttp3.CookieSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.KSerializer
import okhttp3.Cookie

public class SerializedSetPreference(
    storage: SharedPreferencesStringSetStorage,
    val converter: Json,
) : CollectionStorage {
    val storage: SharedPreferencesEntry<Set<String>> = storage
    val serializer: KSerializer<Cookie> = CookieSerializer

    override fun write(value: Any?) {
        // Cookies that encode to the same string collapse into one stored entry.
        storage.write((value as Set<Cookie>).map { converter.encodeToString(serializer, it) }.toSet())
    }

    public override fun read(): Set<Cookie> {
        // A stored string that cannot be decoded makes the whole read throw.
        return storage.read().map { converter.decodeFromString(serializer, it) }.toSet()
    }

    // As StorageCookieJar calls them: writeAll adds the cookies, writeSet removes them.
    override fun writeAll(iterable: Iterable<*>) = write(read() + iterable)

    /**
     * Removal matches by Cookie equality against the decoded set.
     */
    override fun writeSet(set: Set<*>) = write(read() - set)
}
