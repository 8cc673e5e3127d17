/*
 * Recomputes the player controls state whenever either the product details or the rentals change.
 * Each input pairs its new value with the other's latest value from the view model.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.Tvod
import app.catalog.items.PlayerControlsState

class StateProvider(
    private val viewModel: TvodViewModel,
    private val tvodState: MediatorLiveData<PlayerControlsState>
) {

    fun tvodUpdated(tvod: Tvod?) {
        // The rentals can still be null here if they have not loaded yet; resolve receives that
        // null.
        tvodState.setValue(
            PlayerControlsState.resolve(
                tvod,
                viewModel.rentalLiveData.value
            )
        )
    }

    fun rentalUpdated(rentals: List<*>?) {
        // setValue must be called on the main thread, which is where MediatorLiveData delivers
        // source changes.
        tvodState.setValue(
            PlayerControlsState.resolve(
                viewModel.productDetailsLiveData.value,
                rentals
            )
        )
    }
}
