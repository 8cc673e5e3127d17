package com.belmenix.common.util.concurrent

import java.util.concurrent.ConcurrentHashMap

/** A set that may be read and changed from several threads at once. */
class ConcurrentSet<E : Any> : MutableSet<E> by ConcurrentHashMap.newKeySet<E>()
