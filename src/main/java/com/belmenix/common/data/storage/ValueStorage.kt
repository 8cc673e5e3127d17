package com.belmenix.common.data.storage

/** Keeps one value of type [T]. */
interface ValueStorage<T> {
    fun read(): T

    fun write(value: T)
}

/** Keeps a set of items of type [T]; changes write the whole set back. */
interface Storage<T> : ValueStorage<Set<T>> {
    fun add(items: Collection<T>) = write(read() + items)

    fun remove(items: Collection<T>) = write(read() - items.toSet())

    fun replace(items: Collection<T>) = write(items.toSet())
}

/** Reads [fallback] where [delegate] holds nothing or cannot be read. */
class FallbackStorage<T>(
    private val delegate: ValueStorage<T>,
    private val fallback: () -> T,
) : ValueStorage<T> {
    override fun read(): T = try {
        delegate.read() ?: fallback()
    } catch (e: Exception) {
        fallback()
    }

    override fun write(value: T) = delegate.write(value)
}

fun <T : Any> ValueStorage<T>.withFallbackValue(fallbackValue: T): ValueStorage<T> = withFallback(fallbackValue)
