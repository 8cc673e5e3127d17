package com.belmenix.playnow.ui.player.overlay.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.ui.player.overlay.description.EpgDescriptionFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The description of an EPG row, tapped in the player's EPG list: an [EpgDescriptionFragment] in a
 * bottom sheet; its close action dismisses the sheet.
 */
class DescriptionBottomSheet : BottomSheetDialogFragment() {
    private var item: ExtEpgItem? = null
    private var ispType: IspType? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.description_sheet_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The item is not kept across recreation: a recreated sheet has nothing to show.
        val item = item ?: return dismissAllowingStateLoss()
        val description = childFragmentManager.findFragmentById(view.id) as EpgDescriptionFragment?
            ?: EpgDescriptionFragment().also {
                childFragmentManager.beginTransaction().replace(view.id, it).commitNow()
            }
        description.ispType = ispType
        description.listener = { dismissAllowingStateLoss() }
        description.refreshTrigger.value = item
        description.stateTrigger.value = true
    }

    companion object {
        private const val TAG = "DescriptionBottomSheet"

        fun show(fragmentManager: FragmentManager, item: Any?, ispType: IspType?) {
            DescriptionBottomSheet().also {
                it.item = item as ExtEpgItem?
                it.ispType = ispType
            }.show(fragmentManager, TAG)
        }
    }
}
