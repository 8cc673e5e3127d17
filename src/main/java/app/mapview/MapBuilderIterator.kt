/*
 * Iterator shared by the entry, key and value views of a MapBuilder, which pass modes 0, 1 and 2.
 * The unchecked cast to E holds only with that pairing.
 */
package app.mapview

import kotlin.collections.builders.MapBuilder

// mode 0 yields entries, mode 1 keys, any other mode values
internal class MapBuilderIterator<K, V, E>(map: MapBuilder<K, V>, val mode: Int) : MapBuilderIteratorBase<K, V>(), MutableIterator<E> {

    /**
     * lastIndex -1 means nothing has been returned yet; modCount is captured before initNext runs.
     */
    init {
        this.map = map
        lastIndex = -1
        expectedModCount = map.modCount
        initNext()
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {

        when (mode) {
            0 -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                // With index 3 and length 5, lastIndex becomes 3 and index becomes 4, and slot 3
                // is read before initNext moves on; at index 5 this throws NoSuchElementException.
                lastIndex = index++
                return MapBuilderEntry(map, lastIndex).also { initNext() } as E
            }
            1 -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                lastIndex = index++
                return map.keysArray[lastIndex].also { initNext() } as E
            }
            else -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                lastIndex = index++
                return map.valuesArray!![lastIndex].also { initNext() } as E
            }
        }
    }
}
