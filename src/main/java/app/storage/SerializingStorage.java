/*
 * Adapts a string storage to hold any object by encoding it as JSON with a kotlinx serializer on
 * write and decoding it on read.
 */
package app.storage;

import kotlinx.serialization.json.Json;

import com.belmenix.common.data.storage.SharedPreferencesStringStorage;

import kotlinx.serialization.KSerializer;

public final class SerializingStorage implements Storage {

    public final Storage delegate;
    public final KSerializer serializer;
    public final Json format;

    public SerializingStorage(
            SharedPreferencesStringStorage seriesCountStorage,
            KSerializer arrow,
            Json json
    ) {
        delegate = seriesCountStorage;
        serializer = arrow;
        format = json;
    }

    @Override
    public final void write(Object value) {
        // A null value is stored as null instead of being encoded, so read() returns null for it
        // without decoding.
        String serialized = null;
        if (value != null) {
            serialized = format.encodeToString(serializer, value);
        }
        delegate.write(serialized);
    }

    @Override
    public final Object read() {
        String str = (String) delegate.read();
        if (str != null) {
            // Malformed stored text makes decodeFromString throw, and nothing here catches it.
            return format.decodeFromString(serializer, str);
        } else {
            return null;
        }
    }
}
