package flags

import androidx.lifecycle.MediatorLiveData
import java.util.WeakHashMap

/**
 * One source of a flag that several sources feed ([kind] tells the source apart). The flag is true
 * while any of its sources last held something: a value that is not null, not an empty collection
 * and not a blank text.
 */
class MediatorFlagUpdater(private val flag: MediatorLiveData<Boolean>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val held = sources.getOrPut(flag) { HashMap() }
        held[kind] = when (value) {
            null -> false
            is Collection<*> -> value.isNotEmpty()
            is Map<*, *> -> value.isNotEmpty()
            is CharSequence -> value.isNotBlank()
            else -> true
        }
        flag.value = held.values.any { it }
        return Unit
    }

    private companion object {
        /** The last state of each source, per flag. */
        val sources = WeakHashMap<MediatorLiveData<Boolean>, HashMap<Int, Boolean>>()
    }
}
