package common.data.util

import common.data.model.entity.Identifiable

object FragmentUtils {
    /** Same class and same key: the same entity; nothing is the same as null. */
    @JvmStatic
    fun isSameEntity(entity: Identifiable, other: Identifiable?): Boolean =
        other != null && entity.javaClass == other.javaClass && entity.id() == other.id()
}
