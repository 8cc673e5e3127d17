/*
 * Handles the edit screen's buttons: index 0 shows loading, sets isEditMode so list loads are
 * ignored, and saves the otherLivesLiveData snapshot with an index-6 callback; any other index
 * calls pendingAction with true.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.view.View

class FavouriteLiveEditClickListener(
    private val fragment: FavouriteLiveEditListFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            when (index) {
                0 -> {
                    loadingController?.showLoading()
                    isEditMode = true
                    // With no value, nothing is saved and loading stays shown.
                    adapter.otherLivesLiveData.value?.toList()?.let { newList ->
                        val callback = FavouriteLiveEditCallback(fragment, 6)
                        fragment.viewModel.repository.updateFavouriteLives(newList) { callback(it) }
                    }
                }
                else -> {
                    pendingAction?.invoke(true)
                }
            }
        }
    }
}
