package androidx.appcompat.widget

import android.view.View
import android.widget.AdapterView
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment

/**
 * Project code merged under a library name; [kind] selects what it does on [c].
 * 1: the season spinner of an EpisodeListFragment, which selects the picked season.
 */
class SeasonSpinnerListener(@JvmField val kind: Int, @JvmField val c: Any?) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val fragment = c as EpisodeListFragment
        fragment.viewModel.selectSeason(fragment.spinnerAdapter.getItem(position) as VodSeason)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
