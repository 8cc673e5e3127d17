package com.belmenix.playnow.api.v2.common.dto

/** The same page with each item mapped by [transform]; the page description is kept. */
fun <T, R> PagedList<T>.mapPagedList(transform: (T) -> R): PagedList<R> = PagedList(meta, items.map(transform))
