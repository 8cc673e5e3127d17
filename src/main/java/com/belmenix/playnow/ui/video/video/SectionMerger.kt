/*
 * Builds the ordered section list for the video screen. The section with id 2906893 comes first,
 * or second after the HBO section when HBO visibility is true. The rental section follows, then
 * the rest of the main sections. Null inputs and sections without products are dropped.
 */
package com.belmenix.playnow.ui.video.video

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Section

class SectionMerger(
    private val viewModel: VideoScreenViewModel,
    private val playNowApi: PlayNowApi
) : (Section?, List<Section>?, Section?, Boolean?) -> List<Section> {

    override fun invoke(
        hboSection: Section?,
        mainSections: List<Section>?,
        rentalSection: Section?,
        sectionHboVisibility: Boolean?
    ): List<Section> {
        val visibleRentalSection = rentalSection
            .takeIf {
                // The rental section is hidden only when the subscriber is known to be an Apollo
                // subscriber, so a null subscriber keeps it.
                playNowApi.subscriber.value?.isApolloSubscriber != true
            }

        val mergedSection = mainSections
            ?.firstOrNull { it.id == 2906893L }

        // Removes only the first occurrence of the merged section
        val filteredMainSections = mainSections
            ?.minus(mergedSection)

        return if (sectionHboVisibility == true) {
            listOfNotNull(
                listOf(hboSection),
                listOfNotNull(
                    listOf(mergedSection),
                    listOf(visibleRentalSection),
                    filteredMainSections
                ).flatten()
            )
        } else {
            listOfNotNull(
                listOf(mergedSection),
                listOf(visibleRentalSection),
                filteredMainSections
            )
        }.flatten().filterNotNull().filterNot {
            it.products.isEmpty()
        }
    }

}
