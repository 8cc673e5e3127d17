package component.registry

import java.util.Collections
import java.util.WeakHashMap

/**
 * The request codes a component (a fragment or activity) has in use for permission and activity
 * requests; a code is freed when its result arrives. One holder per component, from
 * ComponentRegistry.forComponent.
 */
class IdSetHolder {

    val ids: MutableSet<Int> = Collections.synchronizedSet(HashSet())

    companion object {
        /** The holder of each component; a component that is gone no longer keeps its holder. */
        @JvmField
        val holders: MutableMap<Any, IdSetHolder> = Collections.synchronizedMap(WeakHashMap())

        @JvmStatic
        fun forComponent(component: Any): IdSetHolder = ComponentRegistry.forComponent(component)
    }
}
