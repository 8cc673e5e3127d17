/*
 * Mutable collection view of a MapBuilder's values. Membership uses containsValue, iteration uses
 * MapBuilderIterator mode 2, and clear empties the map. Adding throws.
 */
package app.mapview

import kotlin.collections.builders.MapBuilder

internal class MapBuilderValues<K, V>(val backing: MapBuilder<K, V>) : AbstractMutableCollection<V>() {

    override val size: Int get() = backing.size

    override fun add(element: V): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() { backing.clear() }

    override fun contains(element: V): Boolean = backing.containsValue(element)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<V> =
        MapBuilderIterator(backing, 2)

    /**
     * Only the one index that p returns is removed, so other entries holding an equal value stay;
     * a negative index returns false and leaves the map as it was.
     */
    override fun remove(element: V): Boolean {
        backing.j()
        val i = backing.p(element)
        if (i < 0) return false
        backing.u(i)
        return true
    }

    /**
     * backing.j() runs first, then the inherited removal works through iterator().
     */
    override fun removeAll(elements: Collection<V>): Boolean {
        backing.j()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.j()
        return super.retainAll(elements)
    }
}
