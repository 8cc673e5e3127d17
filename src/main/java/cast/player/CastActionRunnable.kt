package cast.player

import com.google.android.gms.common.internal.Preconditions
import org.threeten.bp.Duration

/**
 * Sends a media control request through the [owner]'s cast client, selected by [kind].
 */
internal class CastActionRunnable(public val owner: ChromeCastRenderer, public val kind: Int) : () -> Unit {

    /** Where kind 3 seeks to. */
    private var position: Duration? = null

    /** Kind 3: seeks the cast media to [position]; the result gets a CastStatusCallback. */
    constructor(owner: ChromeCastRenderer, position: Duration) : this(owner, 3) {
        this.position = position
    }

    override fun invoke() {
        // Kind 0 stops, kind 1 plays, kind 3 seeks and any other kind pauses; each result gets a
        // CastStatusCallback.
        when (kind) {
            0 -> {
                val client = owner.mediaClient
                if (client != null) {
                    // Throws when called off the main thread, before any request is built or sent.
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    // Without a media session no request is sent; the result still
                    // receives the callback.
                    val result = client.stop()
                    result.setResultCallback(CastStatusCallback(owner, 3))
                }
                // The session, item, position and error are cleared even without a client, so the
                // owner is always left empty.
                owner.sessionIdData.setValue(null)
                owner.renderItemData.setValue(null)
                owner.positionData.setValue(null)
                owner.errorEvents.setValue(null)
            }

            1 -> {
                val client = owner.mediaClient
                if (client != null) {
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result = client.play()
                    result.setResultCallback(CastStatusCallback(owner, 1))
                }
            }

            3 -> {
                val client = owner.mediaClient
                // Without a cast session the seek is skipped.
                if (client != null) {
                    client.seek(position!!.toMillis()).setResultCallback(CastStatusCallback(owner, 2))
                }
            }

            else -> {
                val client = owner.mediaClient
                if (client != null) {
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result = client.pause()
                    result.setResultCallback(CastStatusCallback(owner, 0))
                }
            }
        }
    }
}
