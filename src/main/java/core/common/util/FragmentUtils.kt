package core.common.util

import core.common.model.entity.Identifiable

object FragmentUtils {
    /** Same class and same key: the same entity, whatever else changed. */
    @JvmStatic
    fun isSameEntity(entity: Identifiable, other: Identifiable): Boolean =
        entity.javaClass == other.javaClass && entity.entityId() == other.entityId()
}
