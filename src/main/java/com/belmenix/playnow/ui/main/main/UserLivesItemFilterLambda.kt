package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.ui.common.recycler.section.RecyclerSection

internal object UserLivesItemFilterLambda : (RecyclerSection?) -> Boolean {
    override fun invoke(section: RecyclerSection?): Boolean {
        // False for a null section, null items or an empty list.
        return !section?.items.isNullOrEmpty()
    }
}
