package app.core

import android.media.MediaDrm
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.UUID

object DeviceChecks {
    /** Whether the DRM scheme can decrypt in secure hardware (Widevine L1) for MP4 video. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun supportsL1(scheme: UUID): Boolean =
        MediaDrm.isCryptoSchemeSupported(scheme, "video/mp4", MediaDrm.SECURITY_LEVEL_HW_SECURE_ALL)
}
