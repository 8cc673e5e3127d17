package com.belmenix.playnow.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Merges the search's "no results" flag (allFlags) and "some results" flag (anyFlags) into
 * [target]. Kinds 0 and 2 observe anyFlags with [other] = allFlags, kinds 1 and 3 the reverse.
 * Kinds 0/1 give true when nothing was found, kinds 2/3 when there are results.
 */
internal class MergedSourceCallbacks(
    private val other: LiveData<*>,
    private val target: MediatorLiveData<Any?>,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val empty = if (kind % 2 == 0) other.value == true else value == true
        val content = if (kind % 2 == 0) value == true else other.value == true
        target.value = if (kind < 2) empty && !content else content && !empty
        return Unit
    }
}
