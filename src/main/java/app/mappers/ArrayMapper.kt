package app.mappers

import app.playnow.callbacks.SerializedCache

/**
 * Maps one value. Kind 3: the text a serialized cache keeps, decoded by that cache ([arg]).
 * Kind 4: a cache's map of entries without the entry under the key [arg].
 */
class ArrayMapper(private val kind: Int, private val arg: Any?) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        3 -> (arg as SerializedCache<*>).decode(value)
        else -> (value as Map<*, *>?)?.minus(arg)
    }
}
