/*
 * Wraps a storage so that a null read is replaced by a default value.
 */
package app.storage

public class FallbackPreference<T : Any>(val delegate: SerializingStorage, val defaultProvider: () -> T) :
    Storage {
    override fun write(value: Any?) {
        delegate.write(value)
    }

    /**
     * defaultProvider is called on each null read, and its result is not written back.
     */
    override fun read(): T = delegate.read() as T? ?: defaultProvider()
}
