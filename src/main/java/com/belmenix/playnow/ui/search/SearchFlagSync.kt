/*
 * Writes a Boolean into targetData by comparing each incoming Boolean with sourceData's current
 * value, where null counts as false. kind picks the rule, and every call returns Unit.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.MediatorLiveData

/**
 * Pushes a boolean into [targetData] based on the incoming value and the current state of [sourceData].
 */
class SearchFlagSync(
    val sourceData: MediatorLiveData<Boolean>,
    val targetData: MediatorLiveData<Boolean>,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // A null or non-Boolean input makes this cast throw.
        val boolValue = value as Boolean
        when (kind) {
            // Writes only when input and source differ, and then writes the negated input.
            0 -> {
                val prev = sourceData.value == true
                if (boolValue != prev) {
                    if (boolValue) targetData.value = false
                    if (prev) targetData.value = true
                }
            }
            // Writes only on a difference, and then writes the input itself.
            1 -> {
                val prev = sourceData.value == true
                if (prev != boolValue) {
                    if (prev) targetData.value = false
                    if (boolValue) targetData.value = true
                }
            }
            // Always writes the XOR of the two values, so true against false gives true.
            2 -> {
                val other = sourceData.value == true
                targetData.value = !(boolValue == other)
            }
            else -> {
                val other = sourceData.value == true
                targetData.value = !(other == boolValue)
            }
        }
        return Unit
    }
}
