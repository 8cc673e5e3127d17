/*
 * Forwards each view holder to the adapter's saveViewHolderState, so the adapter's method can be
 * passed as a function value.
 */
package com.belmenix.playnow.ui.tv.tv

import com.belmenix.playnow.ui.common.recycler.StatefulViewHolder

internal class SaveViewHolderStateReference(private val adapter: TvScreenAdapter) :
    (StatefulViewHolder) -> Unit {
    override fun invoke(virtualHolder: StatefulViewHolder) =
        adapter.saveViewHolderState(virtualHolder)
}
