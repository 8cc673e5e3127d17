/*
 * Returns 1 for kind 0, and otherwise the adapter's current recordsStart.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

internal class RecordFragmentProvider(
    private val adapter: RecordAdapter,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> 1
        else -> adapter.recordsStart
    }
}
