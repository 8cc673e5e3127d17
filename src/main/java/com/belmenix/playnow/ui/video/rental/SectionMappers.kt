package com.belmenix.playnow.ui.video.rental

import com.belmenix.playnow.api.v2.common.dto.Section

/** A data source status to the load error it reports (null while loading or loaded). */
object DSToLSMapper : (Any?) -> Throwable? {
    override fun invoke(status: Any?) = status as? Throwable
}

/** The HBO sections to the one the video screen shows. */
object HboProductSectionsMapper : (Any?) -> Section? {
    override fun invoke(sections: Any?) = (sections as List<*>?)?.filterIsInstance<Section>()?.firstOrNull()
}

/** The user's VOD and TVOD sections to the rental (TVOD) section. */
object RentalProductSectionsMapper : (Any?) -> Section? {
    override fun invoke(sections: Any?) =
        (sections as List<*>?)?.filterIsInstance<Section>()?.firstOrNull { it.label == Section.Label.TVOD }
}
