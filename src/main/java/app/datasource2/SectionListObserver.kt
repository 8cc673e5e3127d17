/*
 * Feeds one source into the merged section list. Kind 0 receives new sections and pairs them with
 * the rentals currently held; any other kind receives new rentals and pairs them with the current
 * sections.
 */
package app.datasource2

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.Section

class SectionListObserver(private val owner: SectionsRepository, private val target: MediatorLiveData<List<Section>?>, private val kind: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val list = value as List<*>?
        when (kind) {
            0 -> SectionsRepository.updateSections(target, list as List<Section>?, owner.rentalsDataSource.data.value as List<*>?)
            else -> SectionsRepository.updateSections(target, owner.sections.value as List<Section>?, list)
        }
        return Unit
    }
}
