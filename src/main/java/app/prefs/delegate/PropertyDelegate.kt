/*
 * Wrap a read/write delegate that stores strings, so that a property is kept as JSON text: reads
 * decode the stored string with the serializer, and writes encode the value before passing it
 * down. PropertyDelegate needs a non-null stored String, while PropertyDelegate2 turns a null
 * stored string into null and stores null for a null value without encoding it.
 */
package app.prefs.delegate

import app.properties.ReadWriteDelegate
import app.reflect.PropertyReference
import kotlinx.serialization.json.Json
import app.serializers.ListSerializer
import kotlinx.serialization.KSerializer

internal class PropertyDelegate private constructor(
    private val delegate: ReadWriteDelegate,
    private val json: Json,
    private val serializer: KSerializer<Any?>
) : ReadWriteDelegate {

    constructor(
        json: Json,
        serializer: ListSerializer,
        delegate: ReadWriteDelegate
    ) : this(delegate, json, serializer)

    override fun getValue(thisRef: Any?, property: PropertyReference): Any? {
        // A null stored value fails the cast to String before decoding, and malformed JSON throws
        // from decodeFromString.
        return json.decodeFromString(serializer, delegate.getValue(thisRef, property) as String)
    }

    override fun setValue(thisRef: Any?, property: PropertyReference, value: Any?) {
        delegate.setValue(thisRef, property, json.encodeToString(serializer, value))
    }
}

internal class PropertyDelegate2(
    private val delegate: ReadWriteDelegate,
    private val json: Json,
    private val serializer: KSerializer<Any?>
) : ReadWriteDelegate {

    override fun getValue(thisRef: Any?, property: PropertyReference): Any? {
        val value = delegate.getValue(thisRef, property) as String?
        return value?.let { json.decodeFromString(serializer, it) }
    }

    override fun setValue(thisRef: Any?, property: PropertyReference, value: Any?) {
        delegate.setValue(thisRef, property, value?.let { json.encodeToString(serializer, it) })
    }
}
