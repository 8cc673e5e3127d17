package app.player2

import A0.B_2
import A0.D_2
import A0.I_2
import A0.y_2
import android.util.Log
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import java.util.UUID

object FrameworkMediaDrmProvider : B_2 {
    /**
     * Creates a drm instance for [uuid] and logs its effective security level.
     *
     * If that fails, the instance is created once more; if that fails too, a dummy drm is
     * returned.
     *
     * @param uuid The UUID of the drm scheme.
     */
    override fun f(uuid: UUID): D_2 {
        val drm: D_2 = try {
            val mediaDrm = I_2.o(uuid)
            // Only UnsupportedDrmException is caught; any other failure here or in the property
            // read propagates.
            mediaDrm.p()
            val securityLevel: String = mediaDrm.b.getPropertyString("securityLevel")
            Log.d("n7.L3MediaDrmProvider", "Effective security level: $securityLevel")
            mediaDrm
        } catch (e: UnsupportedDrmException) {
            Log.e("n7.L3MediaDrmProvider", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            // The retry skips p() and the security-level log; if it also fails, a y_2 is returned.
            try {
                I_2.o(uuid)
            } catch (e: UnsupportedDrmException) {
                androidx.media3.common.util.Log.e(
                    "FrameworkMediaDrm",
                    "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
                y_2()
            }
        }
        return drm
    }


}
