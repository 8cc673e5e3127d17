/*
 * Builds each set operation from transform, passing the value for the callback and a function that
 * turns the current set, possibly null, into the next one. A null set counts as empty.
 */
package com.belmenix.common.data.repository

interface SetRepository<Item> : CollectionRepository<Item, Set<Item>> {

    override fun add(item: Item, callback: ((Result<Item>) -> Unit)?) =
        transform(item, { it?.plus(item) ?: setOf(item) }, callback)

    override fun addAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)?) =
        transform(items, { it?.plus(items) ?: items.toSet() }, callback)

    override fun remove(item: Item, callback: ((Result<Item>) -> Unit)?) =
        transform(item, { it?.minus(item) ?: emptySet() }, callback)

    override fun removeAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)?) =
        transform(items, { it?.minus(items) ?: emptySet() }, callback)

    /**
     * Example: {a, b} with a replaced by c gives {b, c}. An absent oldValue still adds newValue.
     */
    fun replace(oldValue: Item, newValue: Item, callback: ((Result<Item>) -> Unit)?) =
        transform(
            newValue,
            { it?.minus(oldValue)?.plus(newValue) ?: setOf(newValue) },
            callback
        )

    /** [replace] in the form [JsonSetRepository] calls; the callback gets the new value. */
    fun update(oldValue: Item, newValue: Item, callback: ((Result<Item?>) -> Unit)?) = replace(oldValue, newValue, callback)
}
