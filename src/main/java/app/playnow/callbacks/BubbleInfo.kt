package app.playnow.callbacks

import androidx.lifecycle.MediatorLiveData

/**
 * Passes a store's updates on to a mediator; the kind says how.
 * 2: the stored bytes of an encrypted store, decrypted as its data is.
 */
internal class BubbleInfo(
    private val kind: Int,
    private val mediator: MediatorLiveData<String?>,
    private val store: EncryptedStore
) : (Any?) -> Unit {
    override fun invoke(update: Any?) {
        when (kind) {
            2 -> mediator.value = store.decryptOrNull(update)
            else -> throw IllegalArgumentException("Unknown update kind $kind")
        }
    }
}
