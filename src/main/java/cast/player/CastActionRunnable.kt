package cast.player

import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.common.internal.Preconditions

/**
 * Sends a media control request through the [owner]'s cast client, selected by [kind].
 */
public class CastActionRunnable(public val owner: ChromeCastRenderer, public val kind: Int) : () -> Unit {

    override fun invoke() {
        // Kind 0 sends request 3, kind 1 sends request 4, and any other kind sends request 2; each
        // result gets a CastStatusCallback.
        when (kind) {
            0 -> {
                val client = owner.mediaClient
                if (client != null) {
                    // Throws when called off the main thread, before any request is built or sent.
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result: BasePendingResult<*>
                    // When C() is false, no request is sent, but the result from u() still
                    // receives the callback.
                    if (!client.C()) {
                        result = L3.e_2.u()
                    } else {
                        val request = L3.h(client, 3)
                        L3.e_2.D(request)
                        result = request
                    }
                    result.setResultCallback(CastStatusCallback(owner, 3))
                }
                // The session, item, position and error are cleared even without a client, so the
                // owner is always left empty.
                owner.sessionIdData.setValue(null)
                owner.renderItemData.setValue(null)
                owner.positionData.setValue(null)
                owner.errorData.k(null)
            }

            1 -> {
                val client = owner.mediaClient
                if (client != null) {
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result: BasePendingResult<*>
                    if (!client.C()) {
                        result = L3.e_2.u()
                    } else {
                        val request = L3.h(client, 4)
                        L3.e_2.D(request)
                        result = request
                    }
                    result.setResultCallback(CastStatusCallback(owner, 1))
                }
            }

            else -> {
                val client = owner.mediaClient
                if (client != null) {
                    Preconditions.checkMainThread("Must be called from the main thread.")
                    val result: BasePendingResult<*>
                    if (!client.C()) {
                        result = L3.e_2.u()
                    } else {
                        val request = L3.h(client, 2)
                        L3.e_2.D(request)
                        result = request
                    }
                    result.setResultCallback(CastStatusCallback(owner, 0))
                }
            }
        }
    }
}
