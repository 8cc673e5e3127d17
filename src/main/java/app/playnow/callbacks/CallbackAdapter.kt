package app.playnow.callbacks

import androidx.lifecycle.MutableLiveData

/**
 * The callbacks of a [SerializedCache]. Kind 3: the result of storing the encoded text, reported
 * to [target] (the caller's callback) as the stored value [extra] or as the failure. Kind 4: each
 * stored text decoded by the cache [extra] into the LiveData [target].
 */
internal class CallbackAdapter(private val kind: Int, private val target: Any?, private val extra: Any?) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            3 -> {
                val result = value as Result<*>
                (target as ((Result<Any?>) -> Unit)?)?.invoke(result.map { extra })
            }
            else -> (target as MutableLiveData<Any?>).value = (extra as SerializedCache<*>).decode(value)
        }
    }
}
