package app.storage

import com.belmenix.common.data.storage.SharedPreferencesStringSetStorage
import com.belmenix.common.serialization.okhttp3.CookieSerializer
import app.serialization4.b_2
import kotlinx.serialization.KSerializer
import okhttp3.Cookie

public class SerializedSetPreference(
    storage: SharedPreferencesStringSetStorage,
    val converter: b_2,
) : CollectionStorage<Set<Cookie>> {
    val storage: Storage<Set<String>> = storage
    val serializer: KSerializer<Cookie> = CookieSerializer

    override fun write(value: Set<Cookie>) {
        // Each cookie is encoded to one string. Cookies that encode to the same string collapse
        // into one set entry.
        storage.write(value.map { converter.c(serializer, it) }.toSet())
    }

    public override fun read(): Set<Cookie> {
        // Every stored string is decoded again on each read. Nothing is cached between reads.
        return storage.read().map { converter.b(serializer, it) }.toSet()
    }
}
