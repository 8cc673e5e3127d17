package avatars

import app.storage.AppUtils

object AvatarConstants {
    /**
     * The avatar drawn over the whole tile, with no inset: the child avatar that the remote
     * profiles configuration names (AccountObserver keeps it in AppUtils).
     */
    val FULL_BLEED_AVATAR_ID: Long
        get() = AppUtils.version
}
