/*
 * Mutable set view of a MapBuilder's keys. Membership uses containsKey, iteration uses
 * MapBuilderIterator mode 1, and clear empties the whole map. Keys can't be added through it.
 */
package app.mapview

import kotlin.collections.builders.MapBuilder

internal class MapBuilderKeySet<K, V>(val backing: MapBuilder<K, V>) : AbstractMutableSet<K>() {
    override val size: Int get() = backing.size

    override fun add(element: K): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<K>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() { backing.clear() }

    override fun contains(element: K): Boolean = backing.containsKey(element)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<K> =
        MapBuilderIterator(backing, 1)

    /**
     * backing.j() runs before the lookup. A negative result from o means the key is absent and
     * nothing changes; otherwise u removes that slot.
     */
    override fun remove(element: K): Boolean {
        backing.j()
        val i = backing.o(element)
        if (i < 0) return false
        backing.u(i)
        return true
    }

    override fun removeAll(elements: Collection<K>): Boolean {
        backing.j()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        backing.j()
        return super.retainAll(elements)
    }

}
