/*
 * Observes one source of a MediatorLiveData and recomputes the target, with sourcesListIndex
 * naming that source. Indices 0 and 1 rebuild the player controls from the purchase and the
 * rentals, taking the changed value from the callback and the other from the view model. Any other
 * index rebuilds the EPG overlay list.
 */
package com.belmenix.playnow.ui.player

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.Tvod
import app.catalog.items.PlayerControlsState
import com.belmenix.playnow.ui.player.overlay.epg.ExtEpgItemWithContext

class PlayerLiveDataObserver<T1, T2>(
    private val target: MediatorLiveData<T2>,
    private val viewModel: PlayerViewModel,
    private val sourcesListIndex: Int
) : (T1) -> Unit {

    /**
     * Same as the primary constructor with the first two arguments swapped.
     */
    constructor(
        viewModel: PlayerViewModel,
        target: MediatorLiveData<T2>,
        sourcesListIndex: Int
    ) : this(target, viewModel, sourcesListIndex)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: T1) {
        when (sourcesListIndex) {
            0 -> target.value = PlayerControlsState.build(
                value as Tvod?,
                viewModel.rentalsLiveData.value as List<Nothing>?
            ) as T2

            // A change in rentals pairs with the purchase currently stored in the view model.
            1 -> target.value = PlayerControlsState.build(
                viewModel.purchasedLiveData.value as Tvod?, value as List<Nothing>?
            ) as T2

            // Any change of the observed sources rebuilds the EPG overlay items
            else -> viewModel.buildEpgOverlayItems(target as MediatorLiveData<List<ExtEpgItemWithContext>?>)
        }
    }
}
