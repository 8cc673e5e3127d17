package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section

/**
 * Takes each page of sections the loader receives: a known section is replaced where it stands,
 * a new one is appended with the page it came on, and the list is published after each. Logo
 * sections take their products from the loader's repository. The page advances only when a
 * section was appended; once a page has arrived, the loader's total is true (the packets row follows the sections).
 */
class SectionPageCollector(
    private val loader: MainPagedLoader,
    private val target: MutableLiveData<List<Section>>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        val sections = (p1 as List<*>?)?.filterIsInstance<Section>()
        val known = loader.items as ArrayList<Section>
        var added = false
        sections?.forEach { incoming ->
            val section = if (incoming.layout == Section.Layout.LOGO) {
                incoming.copy(products = (loader.repository?.data?.value as? List<*>).orEmpty().filterIsInstance<ProductDigest>())
            } else {
                incoming
            }
            val index = known.indexOfFirst { it.id == section.id }
            if (index >= 0) {
                known[index] = section
            } else {
                known.add(section)
                loader.cache[section.id] = loader.page
                added = true
            }
            target.value = ArrayList(known)
        }
        if (added) loader.page++
        if (sections != null) loader.total.value = true
    }
}
