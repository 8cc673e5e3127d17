package storage

/** Keeps one value between runs; null when none is stored. */
interface ClockListener<T> {
    fun getData(): T?

    /** Stores the value; null removes it. */
    fun saveData(value: T?)
}
