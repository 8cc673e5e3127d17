package com.belmenix.playnow.ui.common.details.product.episodelist

import android.widget.Spinner
import com.belmenix.playnow.api.v2.common.dto.VodSeason

/**
 * Observer of the episode list screen; [kind] says which value it gets:
 * 0 the seasons (fill the season picker), 1 the selected season (show it picked),
 * 2 the loading status (nothing to show on this screen beyond the list itself).
 */
class EpisodeListCallback(private val fragment: EpisodeListFragment, private val kind: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                fragment.spinnerAdapter.seasons = (value as List<VodSeason>?).orEmpty()
                fragment.spinnerAdapter.notifyDataSetChanged()
            }
            1 -> {
                val season = value as VodSeason? ?: return
                val position = fragment.spinnerAdapter.seasons.indexOfFirst { it.id == season.id }
                val spinner = fragment.binding?.pager as Spinner?
                if (position >= 0 && spinner != null && spinner.selectedItemPosition != position) {
                    spinner.setSelection(position)
                }
            }
            else -> Unit
        }
    }
}
