package app.playnow.callbacks

import android.util.Base64
import androidx.lifecycle.LiveData
import app.livedata.map

/**
 * Raw bytes kept in a repository that stores one string preference: the bytes are written as
 * Base64 text and read back from it (no value stays null).
 */
internal class BooleanRepositoryStore(private val repository: FlagRepository) : PlaybackSource<ByteArray> {

    override val data: LiveData<ByteArray?> = repository.value.map { decode(it) }

    override val updates: LiveData<ByteArray?> = data

    override fun clear() {
        repository.clear()
    }

    override fun refresh() {
        repository.load()
    }

    override fun set(value: ByteArray?, callback: ((Result<ByteArray?>) -> Unit)?) {
        if (value == null) {
            repository.clear()
            callback?.invoke(Result.success(null))
            return
        }
        repository.saveValue(Base64.encodeToString(value, Base64.NO_WRAP)) { callback?.invoke(Result.success(value)) }
    }

    private fun decode(text: Any?): ByteArray? = (text as String?)?.let { Base64.decode(it, Base64.NO_WRAP) }
}
