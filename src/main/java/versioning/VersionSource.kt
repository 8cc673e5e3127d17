package versioning

import android.content.Context

/** The local and remote versions of a named module (0 when there is none). */
interface VersionSource {
    fun getLocalVersion(context: Context, name: String): Int

    fun getRemoteVersion(context: Context, name: String, force: Boolean): Int
}
