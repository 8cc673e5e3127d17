/*
 * Mutable set view over a MapBuilder's entries. Size, emptiness and clear go straight to the map.
 * Iteration uses MapBuilderIterator in mode 0, so each element is a slot-bound MapBuilderEntry.
 * Membership and removal go to the map's own members.
 */
package app.mapview

import kotlin.collections.builders.MapBuilder

internal class MapBuilderEntrySet<K, V>(val backing: MapBuilder<K, V>) : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
    override val size: Int get() = backing.size
    override fun clear() { backing.clear() }

    /**
     * Entries can be removed through this view but not added: both add methods throw
     * UnsupportedOperationException.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> =
        MapBuilderIterator(backing, 0)

    override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean {
        return backing.t(element)
    }

    override fun contains(element: MutableMap.MutableEntry<K, V>): Boolean {
        return backing.m(element)
    }

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        backing.l(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    /**
     * backing.j() runs first, even for an empty collection; the removal itself is
     * AbstractMutableSet's, which works through iterator().
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.j()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.j()
        return super.retainAll(elements)
    }
}
