package observers

/** Something that can be reset and shut down. */
interface ObserverWrapper {
    fun reset()

    fun shutdown()
}
