/*
 * Supplies list-based defaults for collection edits. Each edit is a transformation of the current
 * list, which is passed to transform together with the edited data and the callback. A missing
 * (null) list is treated as empty.
 */
package com.belmenix.common.data.repository

interface ListRepository<Item> : CollectionRepository<Item, List<Item>?> {
    /**
     * Appends to the end and keeps duplicates; a null list becomes a one-item list.
     */
    override fun add(item: Item, callback: ((Result<Item>) -> Unit)?) {
        transform(
            data = item,
            transformation = { it?.plus(item) ?: listOf(item) },
            callback = callback
        )
    }

    override fun addAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)?) {
        transform(
            data = items,
            transformation = { it?.plus(items) ?: items.toList() },
            callback = callback
        )
    }

    /**
     * Minus with a single element removes only its first occurrence, so [a, b, a] minus a gives
     * [b, a].
     */
    override fun remove(item: Item, callback: ((Result<Item>) -> Unit)?) {
        transform(
            data = item,
            transformation = { it?.minus(item) ?: emptyList() },
            callback = callback
        )
    }

    /**
     * Minus with an iterable removes every occurrence of each listed item, so [a, b, a] minus [a]
     * gives [b].
     */
    override fun removeAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)?) {
        transform(
            data = items,
            transformation = { it?.minus(items) ?: emptyList() },
            callback = callback
        )
    }
}
