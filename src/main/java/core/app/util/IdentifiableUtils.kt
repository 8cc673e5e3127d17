package core.app.util

import core.app.model.entity.Identifiable

object IdentifiableUtils {
    /** Same class and same id: the same entity, whatever else changed. */
    @JvmStatic
    fun isSameAs(entity: Identifiable, other: Identifiable): Boolean =
        entity.javaClass == other.javaClass && entity.id == other.id
}
