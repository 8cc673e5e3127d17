package app.player

import com.belmenix.playnow.api.v2.common.dto.Entity

/**
 * Picks the entity with [id] out of the data a keyed source holds (a map by id or a list of
 * entities); null when it is not there yet. [kind] tells which source it reads:
 * 0 - VOD serials, 1 - EPG items.
 */
internal class IdSelector(
    private val id: Long,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(data: Any?): Any? = when (data) {
        is Map<*, *> -> data[id]
        is Collection<*> -> data.firstOrNull { (it as? Entity)?.entityId == id }
        else -> null
    }

    override fun toString(): String = "IdSelector(id=$id, kind=$kind)"
}
