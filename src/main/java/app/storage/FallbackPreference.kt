package app.storage

public class FallbackPreference<T : Any>(val delegate: SerializingStorage<T>, val defaultProvider: () -> T) :
    Storage<T> {
    override fun write(value: T) {
        delegate.write(value)
    }

    /**
     * A null from the delegate yields a fresh default, which is not written back.
     */
    override fun read(): T = delegate.read() ?: defaultProvider()
}
