package versioning

import android.content.Context
import holders.BrightnessHolder

/** Picks between the local and the remote version of [name]. */
interface VersionSelector {
    fun compareLevels(context: Context, name: String, versions: VersionSource): BrightnessHolder
}
