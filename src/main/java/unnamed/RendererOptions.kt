/*
 * A renderer options value holding two constructor parameters and two fixed fields. equals and
 * hashCode cover all four fields.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import app.datasource2.VideoTrackPreference

class RendererOptions(
    val userPreferredDefaults: VideoTrackPreference? = null,
    val forceCDNRedirect: MutableLiveData<Boolean> = MutableLiveData(true),
) {
    val useCustomRetryPolicy: Boolean = false
    val audioMinBufferSizeMultiplier: Float = 1.0f

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is RendererOptions) {
            return false
        }
        if (useCustomRetryPolicy != obj.useCustomRetryPolicy) {
            return false
        }
        if (userPreferredDefaults != obj.userPreferredDefaults) {
            return false
        }
        if (forceCDNRedirect != obj.forceCDNRedirect) {
            return false
        }
        // Float.compare counts NaN as equal to itself and 0.0f as different from -0.0f, which ==
        // would not.
        return java.lang.Float.compare(audioMinBufferSizeMultiplier, obj.audioMinBufferSizeMultiplier) == 0
    }

    override fun hashCode(): Int {
        val i = useCustomRetryPolicy.hashCode() * 961
        val i1 = (i + (userPreferredDefaults?.hashCode() ?: 0)) * 31
        val i2 = (forceCDNRedirect.hashCode() + i1) * 31
        return audioMinBufferSizeMultiplier.hashCode() + i2
    }

    override fun toString(): String {
        // The text is labelled Options and lists hdrStatusProvider and
        // onErrorDelayRequestListener, which are always printed as null.
        return "Options(hdrStatusProvider=null, useCustomRetryPolicy=$useCustomRetryPolicy, onErrorDelayRequestListener=null, userPreferredDefaults=$userPreferredDefaults, forceCDNRedirect=$forceCDNRedirect, audioMinBufferSizeMultiplier=$audioMinBufferSizeMultiplier)"
    }
}
