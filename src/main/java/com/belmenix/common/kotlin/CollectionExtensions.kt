package com.belmenix.common.kotlin

import kotlin.random.Random

fun <K : Any, V : Any> Map<K, V?>.filterValuesNotNull(): Map<K, V> =
  mapNotNull { (key, value) -> value?.let(key::to) }.toMap()

/**
 * Repeatedly removes a randomly chosen element and returns the collection after
 * `size - count` removals.
 */
fun <E> Collection<E>.random(count: Int): Collection<E> =
  if (isNotEmpty()) {
    // Example: size 5, count 2 keeps four states, the original and three removals, leaving 2
    // elements.
    generateSequence(this) { prev -> prev - prev.random(Random) }
      .take((size - count + 1).coerceAtLeast(1))
      .last()
  } else this

/**
 * Removing the null key makes the cast hold.
 */
@Suppress("UNCHECKED_CAST")
fun <K : Any, V : Any> Map<K?, V>.filterKeysNotNull(): Map<K, V> =
  (this - null) as Map<K, V>

fun <E> Iterator<E>.nextOrNull(): E? = takeIf { hasNext() }?.next()
