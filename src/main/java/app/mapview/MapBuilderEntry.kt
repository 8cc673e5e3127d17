/*
 * Entry bound to one slot of a MapBuilder; its key and value are read from the map's arrays on
 * each access, not copied.
 */
package app.mapview

import kotlin.collections.builders.MapBuilder

internal class MapBuilderEntry<K, V>(val map: MapBuilder<K, V>, val index: Int) : MutableMap.MutableEntry<K, V> {
    override val key: K get() = map.keysArray[index]
    override val value: V get() = map.valuesArray!![index]

    override fun setValue(newValue: V): V {
        map.j()
        val valuesArray = map.h()
        val oldValue = valuesArray[index]
        valuesArray[index] = newValue
        return oldValue
    }

    /**
     * Key hash xor value hash, with null counted as 0, so these entries compare and hash like any
     * other Map.Entry.
     */
    override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> && other.key == key && other.value == value

    override fun hashCode(): Int = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun toString(): String = "$key=$value"
}
