package com.belmenix.common.data.fetch

/** Fetches one value of type [T] and hands the outcome to a callback. */
interface Fetcher<T> {
    fun fetch(callback: (Result<T>) -> Unit)
}
