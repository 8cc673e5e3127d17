/*
 * Selection dialog that lists ObreVo filters and shows the current one as selected. Both the list
 * and the selection are kept in fragment arguments serialized with kotlinx Json, so newInstance
 * must set them before the dialog is shown. Once the view exists, the fragment sets the footer
 * text and marks the stored filter as selected in the adapter. Item labels come from
 * ContentFormatter, and a null label becomes an empty string.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.os.Bundle
import android.view.View
import android.widget.TextView
import arguments.ArgumentProperty
import com.belmenix.playnow.R
import com.belmenix.playnow.model.domain.live.ObreVo
import delegates.nullableArgument
import app.text.ContentFormatter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import ui.selection.SelectionDialogFragment

class ChannelsFragment : SelectionDialogFragment<ObreVo>() {

    /**
     * When the argument is absent, the filter list defaults to empty, so the dialog shows no
     * items.
     */
    var filters: List<ObreVo> by ArgumentProperty(Json, ListSerializer(ObreVo.serializer())) { emptyList() }
    var selectedFilter: ObreVo? by nullableArgument({ null }, ObreVo.serializer())

    public override fun getItems(): List<ObreVo> = filters

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.footerText as TextView).text = getString(R.string.tv_labels_categories_filter_footer)

        // With no stored selection, the adapter is left unchanged and nothing is preselected.
        selectedFilter?.let { filter ->
            itemsAdapter.selectedItem = filter
            itemsAdapter.notifyDataSetChanged()
        }
    }

    override fun getItemName(item: ObreVo): String {
        return ContentFormatter.getFilterLabel(requireContext(), item).orEmpty()
    }

    companion object {

        fun newInstance(
            filters: List<ObreVo>,
            selectedFilter: ObreVo?
        ): ChannelsFragment = ChannelsFragment().apply {
            this.filters = filters
            this.selectedFilter = selectedFilter
        }
    }
}
