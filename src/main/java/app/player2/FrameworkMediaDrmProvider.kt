package app.player2

import androidx.media3.exoplayer.drm.DummyExoMediaDrm
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import android.util.Log
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import java.util.UUID

object FrameworkMediaDrmProvider : ExoMediaDrm.Provider {
    /**
     * Creates a drm instance for [uuid] and logs its effective security level.
     *
     * If that fails, the instance is created once more; if that fails too, a dummy drm is
     * returned.
     *
     * @param uuid The UUID of the drm scheme.
     */
    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
        val drm: ExoMediaDrm = try {
            val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
            // Only UnsupportedDrmException is caught; any other failure here or in the property
            // read propagates.
            mediaDrm.setPropertyString("securityLevel", "L3")
            val securityLevel: String = mediaDrm.getPropertyString("securityLevel")
            Log.d("n7.L3MediaDrmProvider", "Effective security level: $securityLevel")
            mediaDrm
        } catch (e: UnsupportedDrmException) {
            Log.e("n7.L3MediaDrmProvider", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            // The retry skips forcing L3 and the security-level log; if it also fails, a DummyExoMediaDrm is returned.
            try {
                FrameworkMediaDrm.newInstance(uuid)
            } catch (e: UnsupportedDrmException) {
                androidx.media3.common.util.Log.e(
                    "FrameworkMediaDrm",
                    "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
                DummyExoMediaDrm()
            }
        }
        return drm
    }


}
