package com.belmenix.playnow.ui.common

import android.view.ViewGroup
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.R

/** The row shown after a list's last item while its next page loads. */
class LoaderViewHolder(parent: ViewGroup) : RecyclerViewHolder(parent, R.layout.item_loading_indicator)
