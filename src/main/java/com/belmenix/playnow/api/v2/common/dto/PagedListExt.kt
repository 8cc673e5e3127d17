/*
 * Map or filter a paged list's items while copying its metadata unchanged, so the counts still
 * describe the unfiltered page.
 */
@file:JvmName("PagedListKt")

package com.belmenix.playnow.api.v2.common.dto

inline fun <T, R> PagedList<T>.map(transformation: (T) -> R): PagedList<R> =
    PagedList(meta, items.map(transformation))

inline fun <T> PagedList<T>.filter(predicate: (T) -> Boolean): PagedList<T> =
    PagedList(meta, items.filter(predicate))
