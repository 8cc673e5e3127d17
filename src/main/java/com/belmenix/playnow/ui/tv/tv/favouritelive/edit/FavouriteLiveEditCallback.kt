/*
 * Turns results for the favourite-lives edit screen into fragment state, with the constructor
 * index choosing how a result is read: a favourites load, a candidate list, a digest moved between
 * the chosen and pending lists, a button-style flag or list, or the Result of a save. All cases
 * share the fragment's allDigests, pendingDigests and adapter. Saves come back here as index 6,
 * and their retry builds a fresh index-6 callback.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import fragments.runOnActivityUi
import app.text.applyDisabledStyle
import app.text.applyEnabledStyle

class FavouriteLiveEditCallback(
    private val fragment: FavouriteLiveEditListFragment,
    private val index: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (index) {
            0 -> {
                // Ignored once the save click sets isEditMode, so a late load cannot replace the
                // list being saved. otherLivesLiveData is seeded with the favourites because the
                // save click sends its value.
                val list = result as List<SpecLiveDigest>?
                if (list != null && !fragment.isEditMode) {
                    fragment.adapter.favLives = list.toMutableList()
                    fragment.adapter.notifyDataSetChanged()
                    fragment.adapter.otherLivesLiveData.value = list.toMutableList()
                    fragment.allDigests = list.toMutableList()
                }
            }

            1 -> {
                // Keeps the first digest per liveId, then drops any already in allDigests; e.g.
                // [A(1), B(2), A'(1)] with allDigests holding liveId 2 leaves [A].
                val newList = (result as List<SpecLiveDigest>?)?.distinctBy { it.liveId }
                if (newList != null && !fragment.isEditMode) {
                    val arr = arrayListOf<SpecLiveDigest>()
                    newList.forEach { spec ->
                        if (fragment.allDigests.none { it.liveId == spec.liveId }) arr.add(spec)
                    }
                    fragment.pendingDigests = arr.toMutableList()
                    // The adapter's otherLives becomes the same list object as pendingDigests, so
                    // the removals and adds in cases 2 and 3 also change what the adapter holds
                    // until either field is reassigned.
                    fragment.adapter.otherLives = fragment.pendingDigests
                    fragment.adapter.notifyDataSetChanged()
                }
            }

            2 -> {
                (result as SpecLiveDigest?)?.let { single ->
                    fragment.pendingDigests.remove(single)
                    fragment.allDigests.add(single)

                    fragment.applyFilter()
                }
            }

            3 -> {
                (result as SpecLiveDigest?)?.let { single ->
                    fragment.allDigests.remove(single)
                    fragment.pendingDigests.add(single)

                    fragment.applyFilter()
                }
            }

            4 -> {
                // Only true disables; false or null enables.
                if ((result as Boolean?) == true) fragment.binding.confirmButton.applyDisabledStyle()
                else fragment.binding.confirmButton.applyEnabledStyle()
            }

            5 -> {
                (result as List<SpecLiveDigest>).let {
                    fragment.allDigests = it.toMutableList()
                    // Element-wise comparison with the view model's favourites, so an unchanged
                    // selection keeps confirm disabled; the non-null cast throws on a null result.
                    if (it == fragment.viewModel.favouriteLives.value) {
                        fragment.binding.confirmButton.applyDisabledStyle()
                    } else {
                        fragment.binding.confirmButton.applyEnabledStyle()
                    }
                }
            }

            else -> {
                (result as Result<*>).let { result ->
                    fragment.runOnActivityUi {
                        result
                            .onSuccess {
                                fragment.onBackClicked()
                            }
                            .onFailure {
                                fragment.loadingController?.showDialogInfo(
                                    fragment.viewSubtree,
                                    it,
                                    retryHandler = {
                                        val callback = FavouriteLiveEditCallback(fragment, 6)
                                        fragment.viewModel.repository.updateFavouriteLives(fragment.adapter.favLives) { callback(it) }
                                    }
                                )
                            }
                    }
                }
            }
        }
    }
}
